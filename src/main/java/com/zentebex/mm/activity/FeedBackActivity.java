/*
 * Collects a feedback text and a contact mobile and posts them with the user's customer code,
 * platform "android" and app version name. The mobile field is prefilled from the stored login
 * JSON, and the page closes once the server reports success.
 */
package com.zentebex.mm.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.zentebex.mm.BaseActivity;
import com.zentebex.mm.R;
import com.zentebex.mm.URL.NetURL;
import com.zentebex.mm.bean.PersonData;
import com.zentebex.mm.bean.ResultGson;
import com.zentebex.mm.request.OkHttpRequest;
import com.zentebex.mm.utils.JSONHelper;
import com.zentebex.mm.utils.MyUtils;
import com.zentebex.mm.utils.PersonInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedBackActivity extends BaseActivity {
	private EditText et_suggest,et_mobile;
	private Button btn_submit;
	private String suggestInfo = "",mobile = "";
	String cuscode = "";
	String version = "";

	/**
	 * This is empty because the submit button gets its own listener in initData2.
	 */
	@Override
	public void onClick(View v) {

	}

	@Override
	protected void initData() {
		initFind();
	}

	@Override
	protected int setContentId() {
		return R.layout.activity_user_set_detail;
	}

	protected void initFind() {
		et_suggest = getView(R.id.et_suggest);
		et_mobile = getView(R.id.et_mobile);
		btn_submit = getView(R.id.btn_submit);
		initData2();
	}

	protected void initData2() {
		tv_headName.setText("用户反馈");
		// The stored login JSON under "GsonData" may hold a "Mobile" value; if the JSON is
		// malformed, the stack trace is only printed and the field stays empty.
		String msg = getSharedPreferences("loginmsg", MODE_PRIVATE).getString("GsonData", null);
		if(!TextUtils.isEmpty(msg)){
			try {
				JSONObject json = new JSONObject(msg);
				String mobile = json.optString("Mobile");
				if(!TextUtils.isEmpty(mobile)){
					et_mobile.setText(mobile);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		btn_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MyUtils.ishaveNetwork(mContext);
				suggestInfo = et_suggest.getText().toString();
				mobile = et_mobile.getText().toString();
				// An empty suggestion sends nothing and shows no message.
				if (!TextUtils.isEmpty(suggestInfo)) {
					PersonData data = PersonInfo.getPersonInfo();
					// Without person info, cuscode and version keep their earlier values, which
					// start as empty strings.
					if (data != null) {
						try {
							version = MyUtils.getVersionName(mContext);
						} catch (Exception e) {
							e.printStackTrace();
						}
						// A typed mobile wins, and the profile mobile only fills a blank field.
						if (TextUtils.isEmpty(mobile)) {
							mobile = data.Mobile;
						}
						if (data.CusCode != null) {
							cuscode = data.CusCode;
						}
					} 
					
					// Keys and values are paired by index, five each.
					String[] name = { "cuscode", "Info", "Mobile",
							"PlatForm", "Version" };

					String[] value = { cuscode, suggestInfo, mobile,
							"android", version };
					
					new OkHttpRequest(NetURL.url_feedback, mContext, name, value).postResult(new OkHttpRequest.PostResult() {

						@Override
						public void presult(String result) {
							ResultGson gson = JSONHelper.parseObject(result, ResultGson.class);
							if (gson == null) return;
							// Success toasts and closes the page; on failure, the server message
							// is shown only when it is non-empty.
							if (gson.success) {
								Toast.makeText(mContext, "提交成功", 800).show();
								finish();
							}else if (!TextUtils.isEmpty(gson.msg)) {
								Toast.makeText(
										mContext,
										""+gson.msg,
										800).show();
							}
						}
					});
				}
			}
		});
	}

}
