/*
 * Binds a phone number to the account identified by the "unionid" and "type" Intent extras.
 * Requesting a code posts the number to the SMS endpoint, and on success MyUtils.yzmTime feeds
 * this activity's handler countdown messages. Submitting posts key, type, phone and code; on
 * success the returned data is saved under "GsonData" in the "loginmsg" preferences and the screen
 * closes. The number sent at submit is the one captured when a code was last requested, not
 * whatever the field shows at submit time.
 */
package com.zentebex.mm.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zentebex.mm.BaseActivity;
import com.zentebex.mm.R;
import com.zentebex.mm.URL.NetURL;
import com.zentebex.mm.bean.ResultGson;
import com.zentebex.mm.request.OkHttpRequest;
import com.zentebex.mm.utils.JSONHelper;
import com.zentebex.mm.utils.MLog;
import com.zentebex.mm.utils.MyUtils;

/**
 * 绑定手机号
 *
 */
public class BindMobileActivity extends BaseActivity {

	/** 手机号 */
	private EditText mPhone;

	/** 手机验证码 */
	private EditText mVerificationCode;
	
	private TextView tvVerificationCode;

	/** 提交 */
	private Button btnsubmit;

	/** 手机号 */
	private String phonenum;

	/** 用户标识 */
	private String unionid;

	/** 标识类型 */
	private String type;
	
	/** 验证码发送倒计时 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only messages with what 100, the code passed to yzmTime below, are handled. arg1 is
			// read as seconds left: 42 gives a disabled button reading "已发送(42)", while 0 or less
			// re-enables it with its original label.
			if(msg.what == 100){
				int time = msg.arg1;
				if(time>0){
					tvVerificationCode.setEnabled(false);
					tvVerificationCode.setText("已发送("+time+")");
				}else{
					tvVerificationCode.setEnabled(true);
					tvVerificationCode.setText("发送验证码");
				}
			}
		};
	};

	@Override
	protected void initData() {

		tv_headName.setText("绑定手机号");
		mPhone = getView(R.id.mPhone);

		mVerificationCode = getView(R.id.mVerificationCode);

		// This TextView acts as the send button; onClick switches on its id, btnVerificationCode.
		tvVerificationCode = getView(R.id.btnVerificationCode); 

		btnsubmit = getView(R.id.btnsubmit);

		tvVerificationCode.setOnClickListener(this);

		btnsubmit.setOnClickListener(this);

		Intent intent = getIntent();

		unionid = intent.getStringExtra("unionid");

		type = intent.getStringExtra("type");

	}

	@Override
	protected int setContentId() {
		return R.layout.activity_bind_mobile;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnVerificationCode:
			// 手机号码
			phonenum = mPhone.getText().toString();
			if (TextUtils.isEmpty(phonenum)) {
				MyUtils.toast("请输入手机号");
				return;
			}
			
			new OkHttpRequest(NetURL.url_sms, mContext, new String[] { "mobile" },
							new String[] { phonenum }).postResult(new OkHttpRequest.PostResult() {

						@Override
						public void presult(String result) {
							
							if (!TextUtils.isEmpty(result)) {

								MLog.e(BindMobileActivity.class, "url_sms       " + result);

								ResultGson rg = JSONHelper.parseObject(result, ResultGson.class);
								
								// The countdown starts only on success, but the server message is
								// toasted whether or not the request succeeded.
								if(rg.success){
									MyUtils.yzmTime(handler,100);
								}
								if (!TextUtils.isEmpty(rg.msg)) {
									MyUtils.toast(rg.msg);
								}
							}
						}
					});

			break;

		case R.id.btnsubmit:
			// A code must have been requested first; until then phonenum is still null and this
			// toast asks for a number.
			if (TextUtils.isEmpty(phonenum)) {
				MyUtils.toast("请输入手机号");
				return;
			}
			
			String verificationCode = mVerificationCode.getText().toString();
			if (TextUtils.isEmpty(verificationCode)) {
				MyUtils.toast("请输入验证码");
				return;
			}

			// Names and values are paired by position: key is unionid, type is type, phone is
			// phonenum, phonecode is the typed code.
			String[] name = new String[] { "key", "type", "phone", "phonecode" };
			String[] value = new String[] { unionid, type, phonenum,
					verificationCode };

			MLog.d(mContext, type + "  ,  " + unionid + "  ,  " + phonenum);

			new OkHttpRequest(NetURL.url_bindPhone, mContext, name, value)
					.postResult(new OkHttpRequest.PostResult() {

						@Override
						public void presult(String result) {
							if (!TextUtils.isEmpty(result)) {
								MLog.e(BindMobileActivity.class,
										"url_bindPhone       " + result);

								ResultGson rg = JSONHelper.parseObject(result,
										ResultGson.class);

								if (rg.success) {
									SharedPreferences share = getSharedPreferences(
											"loginmsg", Context.MODE_PRIVATE);
									SharedPreferences.Editor editor = share
											.edit();
									// rg.data is stored as is, and commit writes it synchronously
									// before finish closes the screen.
									editor.putString("GsonData", rg.data);
									editor.commit();
									finish();
								}
								if (!TextUtils.isEmpty(rg.msg)) {
									MyUtils.toast(rg.msg);
								}

							}
						}
					});

			break;
		default:
			break;
		}

	}
}
