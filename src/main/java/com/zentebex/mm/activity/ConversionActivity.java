/*
 * Lets the user redeem a coupon code. The submit button's colour follows whether the field has
 * text, and a non-empty code is posted with the signed-in customer's code, after which the
 * server's message is shown as a toast. The title bar's right item opens a help page for the
 * rules, and going back sets result 2002 for the calling screen.
 */
package com.zentebex.mm.activity;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zentebex.mm.BaseActivity;
import com.zentebex.mm.R;
import com.zentebex.mm.URL.NetURL;
import com.zentebex.mm.bean.ResultGson;
import com.zentebex.mm.request.OkHttpRequest;
import com.zentebex.mm.utils.GoTo;
import com.zentebex.mm.utils.JSONHelper;
import com.zentebex.mm.utils.MyUtils;
import com.zentebex.mm.utils.PersonInfo;

public class ConversionActivity extends BaseActivity {
    private EditText mConversion;
    private Button mCommit;

    private String conversion=null;

    /**
     * The help page id is passed as a query parameter and opened by the title-bar right item.
     */
    private String ruleUrl = NetURL.url_getHelp + "?id=" + 311;

    @Override
    protected void initData() {
        // The rule text is added to baseTitleRight before initView attaches its click listener.
        new MyUtils().addRuleText(mContext, baseTitleRight);
        initView();

    }

    @Override
    protected int setContentId() {
        return R.layout.activity_conversion;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onBackPressed() {
        // Sets result 2002 before the activity finishes so the caller always receives it on back.
        onBack();
        super.onBackPressed();
    }

    private void onBack() {
        setResult(2002);
        finish();
    }

    private void initView() {
        initFind();
        tv_headName.setText("优惠码兑换");
        baseTitleRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoTo.go(mContext, HelpDetailActivity.class, "url", ruleUrl);
            }
        });
        mCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                conversion = mConversion.getText().toString();
                // An empty field sends no request.
                if(!TextUtils.isEmpty(conversion)){
                    conversionTask();
                }
            }
        });
        mConversion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mConversion.setBackgroundResource(R.drawable.border_bg);
            }
        });
        TextWatcher mText = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A change that inserts no characters greys the button; afterTextChanged then sets
                // the final colour from the whole text.
                if (count == 0) {
                    mCommit.setBackgroundColor(Color.parseColor("#dddddd"));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit restores the normal border, as tapping the field does.
                mConversion.setBackgroundResource(R.drawable.border_bg);
                if (!TextUtils.isEmpty(s)) {
                    mCommit.setBackgroundColor(Color.parseColor("#90cbf1"));
                } else {
                    mCommit.setBackgroundColor(Color.parseColor("#dddddd"));
                }
            }
        };
        mConversion.addTextChangedListener(mText);
    }

    private void conversionTask() {
        new OkHttpRequest(NetURL.url_getCouponActive, mContext,
                new String[]{"code", "cuscode"}, new String[]{conversion, PersonInfo.getPersonInfo().CusCode}).postResult(new OkHttpRequest.PostResult() {
            @Override
            public void presult(String result) {
                // An empty response shows no toast.
                if (!TextUtils.isEmpty(result)) {
                    ResultGson gson = JSONHelper.parseObject(result, ResultGson.class);
                    MyUtils.toast(gson.msg);
                }
            }
        });
    }

    /**
     * Must run before initView attaches listeners, since those use both views.
     */
    private void initFind() {
        mConversion = getView(R.id.editText1);
        mCommit = getView(R.id.button1);
    }
}
