/*
 * Runs phone-number registration: validates the form fields, requests an SMS code, then verifies
 * that code with the server and only after success sends the registration request. A button click
 * drives everything through onClick, and each server reply comes back through a PostResult
 * callback. A send-code click also registers a broadcast receiver that pulls a 4-digit code out of
 * incoming SMS text and hands it to the shared Handler, which also runs the resend-button
 * countdown. The flag field records whether that receiver is registered so that typing a full code
 * and onDestroy unregister it at most once.
 */
package com.zentebex.mm.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsMessage;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zentebex.mm.BaseActivity;
import com.zentebex.mm.R;
import com.zentebex.mm.URL.NetURL;
import com.zentebex.mm.bean.ResultGson;
import com.zentebex.mm.request.OkHttpRequest;
import com.zentebex.mm.utils.JSONHelper;
import com.zentebex.mm.utils.MyUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegistActivity extends BaseActivity {

    private EditText mPhone;
    private EditText mPwd;
    private EditText mPwd2;
    private EditText mVerificationCode;
    private Button btnRegist;
    /**
     * passwordIsequals is made visible only when the two passwords differ, and nothing here hides
     * it again.
     */
    private TextView btnVerificationCode, passwordIsequals;

    private String userPhone, userPwd, userPwd2, userVerificationCode;
    /**
     * The "loginmsg" preferences and their editor are opened in initFind, and the editor is used
     * after a successful registration.
     */
    private SharedPreferences shared;
    private SharedPreferences.Editor editor;
    private  BroadcastReceiver smsReceiver;
    private  IntentFilter smsFilter;
    /**
     * flag is true only while smsReceiver is registered; both unregister paths check it and then
     * clear it, so unregisterReceiver runs at most once per registration.
     */
    private boolean flag = false;

    /**
     * strContent is written by the SMS receiver and read by the handler on message 999 to fill the
     * code field.
     */
    private  String strContent;
    /**
     * Matches a run of exactly four digits not touching other digits: in "code 4821, valid" it
     * finds "4821", while "48219" gives no match.
     */
    private  String patternCoder = "(?<!\\d)\\d{4}(?!\\d)";
    @Override
    protected int setContentId() {
        return R.layout.activity_regist;
    }

    /**
     * initFind looks up the views, wires the listeners and opens the preferences; initData calls
     * it before any other code touches these fields.
     */
    private void initFind() {
        mPhone = getView(R.id.edit_phone);
        mPwd = getView(R.id.password);
        mPwd2 = getView(R.id.password2);
        mVerificationCode = getView(R.id.exit_code);
        passwordIsequals = getView(R.id.passwordIsequals);

        btnVerificationCode = getView(R.id.btn_verification_code);
        btnRegist = getView(R.id.btn_reg);
        // 绑定监听
        btnVerificationCode.setOnClickListener(this);
        btnRegist.setOnClickListener(this);

        tv_headName.setText("注册");
        shared = getSharedPreferences("loginmsg", MODE_PRIVATE);
        editor = shared.edit();

    }

    @Override
    public void onClick(View v) {
        // The four inputs are read again from the current text on every click, so the callbacks
        // below use the values typed at the time of the click.
        userPhone = mPhone.getText().toString();
        userPwd = mPwd.getText().toString();
        userPwd2 = mPwd2.getText().toString();
        userVerificationCode = mVerificationCode.getText().toString();
        switch (v.getId()) {
            case R.id.btn_verification_code:
                // 发短信
                if (userPhone.length() == 11) {

                    new OkHttpRequest(NetURL.url_sms, mContext,
                            new String[]{"mobile" }, new String[]{userPhone })
                            .postResult(new OkHttpRequest.PostResult() {
                                @Override
                                public void presult(String result) {
                                    if (!TextUtils.isEmpty(result)) {
                                        ResultGson rg = JSONHelper.parseObject(result, ResultGson.class);
                                        // On success MyUtils.yzmTime gets this handler and the
                                        // code 100, which the handler's what == 100 branch uses
                                        // for the button countdown.
                                        if (rg.success) {
                                            MyUtils.yzmTime(handler, 100);
                                        }
                                        if (!TextUtils.isEmpty(rg.msg)) {
                                            MyUtils.toast(rg.msg);
                                        }
                                    }
                                }
                            });
                }
                // SMS() runs whatever the phone length is, so the first click registers the
                // receiver even if no code request went out.
                SMS();
                break;
            case R.id.btn_reg:
                userPhone = mPhone.getText().toString();
                userPwd = mPwd.getText().toString();
                userPwd2 = mPwd2.getText().toString();
                userVerificationCode = mVerificationCode.getText().toString();
                // Checks run in order (phone length, empty password, password length, match, empty
                // code), and the first failure shows a toast and leaves the switch.
                if (userPhone.length() != 11) {
                    Toast.makeText(mContext, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                    break;
                }
                if (TextUtils.isEmpty(userPwd)) {
                    Toast.makeText(mContext, "请输入密码", Toast.LENGTH_SHORT).show();
                    break;
                }
                // The length range is inclusive: 6 or 20 characters pass, 5 or 21 fail, and the
                // two entries are compared only when the length is in range.
                if (userPwd.length() >= 6 && userPwd.length() <= 20) {
                    if (!userPwd.equals(userPwd2)) {
                        Toast.makeText(mContext, "两次密码不一致", Toast.LENGTH_SHORT).show();
                        passwordIsequals.setVisibility(View.VISIBLE);
                        passwordIsequals.setText("两次密码不一致");
                        break;
                    }
                } else {

                    Toast.makeText(mContext, "密码长度在6-20位之间哦", Toast.LENGTH_SHORT).show();

                    break;
                }
                if (TextUtils.isEmpty(userVerificationCode)) {
                    Toast.makeText(mContext, "验证码不正确", Toast.LENGTH_SHORT).show();
                    break;
                }
                // 进行注册验证
                new OkHttpRequest(NetURL.url_yanzheng, mContext,
                        new String[]{"mobile", "code" },
                        new String[]{userPhone, userVerificationCode })
                        .postResult(new OkHttpRequest.PostResult() {
                            @Override
                            public void presult(String result) {
                                // A reply that does not parse gives null and ends the flow
                                // silently, with no toast.
                                ResultGson gson = JSONHelper.parseObject(result, ResultGson.class);
                                if (gson == null) return;
                                if (gson.success) {
                                    // 通过验证后再去注册
                                    String[] name = {"mobile", "possword" };
                                    String[] value = {userPhone, userPwd };
                                    new OkHttpRequest(NetURL.url_regist, mContext, name, value)
                                            .postResult(new OkHttpRequest.PostResult() {
                                                @Override
                                                public void presult(String result) {
                                                    ResultGson gson = JSONHelper.parseObject(result, ResultGson.class);
                                                    if (gson == null) return;
                                                    if (gson.success) {
                                                        Toast.makeText(mContext, gson.msg + "", Toast.LENGTH_SHORT)
                                                                .show();
                                                        // Only a message ending in "注册成功" saves data and
                                                        // moves to login; any other successful reply just
                                                        // shows its toast and the user stays here.
                                                        if (gson.msg.endsWith("注册成功")) {
                                                            // gson.data is stored as its String.valueOf form, so
                                                            // a null value is saved as the text "null".
                                                            editor.putString("GsonData", String.valueOf(gson.data));
                                                            editor.commit();
                                                            finish();
                                                            Intent intent = new Intent(mContext, LoginActivity.class);
                                                            startActivity(intent);
                                                        }

                                                    } else {
                                                        Toast.makeText(mContext, gson.msg + "", Toast.LENGTH_SHORT)
                                                                .show();
                                                    }
                                                }
                                            });
                                } else {
                                    Toast.makeText(mContext, gson.msg, 800).show();
                                }
                            }
                        });
                break;
            default:
                break;
        }
    }

    @Override
    protected void initData() {
        initFind();
        // Typing a full code turns off SMS listening for the rest of this screen.
        mVerificationCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Length 4 matches the regex width, so a code typed in or filled from an SMS stops
                // the receiver once the fourth character is there.
                if (s.length() == 4) {
                    if (smsReceiver != null) {
                        if (flag) {
                            flag = false;
                            unregisterReceiver(smsReceiver);
                        }
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * This Handler is created while the activity is constructed, so it uses that thread's looper;
     * it serves both the receiver (999) and the countdown (100).
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 999) {
                mVerificationCode.setText(strContent);
            }
            if (msg.what == 100) {
                // arg1 is the count left: above zero the button is disabled and shows it, zero or
                // less enables the button and restores its label.
                int time = msg.arg1;
                if (time > 0) {
                    btnVerificationCode.setEnabled(false);
                    btnVerificationCode.setText("已发送(" + time + ")");
                } else {
                    btnVerificationCode.setEnabled(true);
                    btnVerificationCode.setText("发送验证码");
                }

            }
        }
    };

    private TextView text;

    ImageView wrong;
    /**
     * The receiver is created and registered only while smsReceiver is null; after unregistering
     * it stays non-null, so a later click does not register it again.
     */
    private  void SMS(){
        /* --------------------------广播读SMS信------------*/
        if (smsReceiver == null) {
            flag = true;
            smsFilter = new IntentFilter();
            smsFilter.addAction("android.provider.Telephony.SMS_RECEIVED");
            // The filter priority is set to the highest int value.
            smsFilter.setPriority(Integer.MAX_VALUE);
            smsReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    if ("android.provider.Telephony.SMS_RECEIVED".equals(action)) {
                        // 从短信的Intent中获取短信信息
                        try {
                            // The raw PDUs come from the "pdus" extra; any failure here, such as
                            // missing extras or a bad cast, is logged and the message is skipped.
                            Object[] pdus = (Object[]) intent.getExtras().get("pdus");
                            for (Object pdu : pdus) {
                                byte[] p = (byte[]) pdu;
                                SmsMessage message = SmsMessage.createFromPdu(p);
                                String content = message.getMessageBody();
                                String from = message.getOriginatingAddress();// 发送方的手机号码
                                Log.i("LoginActivity", "from " + from);
                                // Any sender with a non-empty address is accepted, and the first
                                // matching 4-digit run in the body becomes the code.
                                if (!TextUtils.isEmpty(from)) {
                                    String code = patternCode(content);
                                    if (!TextUtils.isEmpty(code)) {
                                        strContent = code;
                                        handler.sendEmptyMessage(999);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            Log.e("LoginActivity", ".get(\"pdus\")异常");
                            e.printStackTrace();
                        }
                    }
                }
            };
            registerReceiver(smsReceiver, smsFilter);
        }
        /* --------------------------广播读SMS信------------*/

    }
    /**
     * patternCode compiles patternCoder on each call and returns the first match, or null for
     * empty text or when there is no match.
     */
    private String patternCode(String patternContent) {
        if (TextUtils.isEmpty(patternContent)) {
            return null;
        }
        String patternCode = patternCoder;
        Pattern p = Pattern.compile(patternCode);
        Matcher matcher = p.matcher(patternContent);
        if (matcher.find()) {
            return matcher.group();
        }
        return null;
    }
    @Override
    protected void onDestroy() {
        // The receiver is unregistered here only if the code field has not already done so.
        if (smsReceiver != null) {
            if (flag) {
                unregisterReceiver(smsReceiver);
                flag = false;
            }
        }
        super.onDestroy();
    }
}
