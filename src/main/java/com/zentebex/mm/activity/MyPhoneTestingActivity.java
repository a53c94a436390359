/*
 * Verifies the customer's phone number by SMS code. On open, a saved login payload in the
 * "loginmsg" preferences leads to a fetch of the customer record, whose MobileValid value either
 * locks the formatted number and hides code entry (1) or shows the entry controls (0); with no
 * payload it opens LoginActivity. Sending a code posts the number, starts a countdown on success,
 * and registers an SMS receiver that pulls the first standalone four-digit number from incoming
 * messages and fills the code field through the handler. Submitting posts number, code and
 * customer code, and a success closes the screen.
 */
package com.zentebex.mm.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsMessage;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zentebex.mm.BaseActivity;
import com.zentebex.mm.R;
import com.zentebex.mm.URL.NetURL;
import com.zentebex.mm.bean.PersonData;
import com.zentebex.mm.bean.ResultGson;
import com.zentebex.mm.request.OkHttpRequest;
import com.zentebex.mm.utils.JSONHelper;
import com.zentebex.mm.utils.MLog;
import com.zentebex.mm.utils.MyUtils;
import com.zentebex.mm.utils.PersonInfo;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MyPhoneTestingActivity extends BaseActivity {

	/**
	 * True only while this activity holds a registered receiver; onDestroy checks it before
	 * unregistering.
	 */
	private boolean flag = false;
	private TextView name;
	private TextView verify;
	private EditText mPhone, mVerificationCode;
	private TextView btnVerificationCode;
	private LinearLayout ll_yzm;
	private Button btnsubmit;
	private String mobile;
	private IntentFilter smsFilter;
	private BroadcastReceiver smsReceiver;
	/**
	 * Matches exactly four digits with no digit on either side: "code 1234, valid 5 min" gives
	 * "1234", while "123456" gives nothing because every four-digit slice touches another digit.
	 */
	private String patternCoder = "(?<!\\d)\\d{4}(?!\\d)";
	/**
	 * Shared by the SMS receiver, which stores an extracted code here before posting 999, and by
	 * submit, which stores the typed code.
	 */
	private String strContent;

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btnVerificationCode:// 发送验证码
			mobile = mPhone.getText().toString();
			// An empty number returns here before any request is sent or SMS listener started.
			if (TextUtils.isEmpty(mobile)) {
				MyUtils.toast("请输入手机号");
				return;
			}
			new OkHttpRequest(NetURL.url_sms, mContext, new String[] { "mobile" },
					new String[] { mobile }).postResult(new OkHttpRequest.PostResult() {
				@Override
				public void presult(String result) {
					if (TextUtils.isEmpty(result))
						return;
					MLog.e(MyPhoneTestingActivity.class, "result    :    "
							+ result);
					ResultGson rg = JSONHelper.parseObject(result,
							ResultGson.class);
					// The countdown reports back through the handler's 101 branch, which reads
					// arg1 as the remaining count.
					if (rg.success) {
						MyUtils.yzmTime(handler, 101);
					}
					if (!TextUtils.isEmpty(rg.msg))
						MyUtils.toast(rg.msg);
				}
			});

			// Runs on every tap that passes the empty check, whatever the request returns; SMS()
			// returns at once if a receiver already exists, so it is registered only once.
			SMS();// 开启短信监听

			break;
		case R.id.btnsubmit:
			final String mPhoneS = mPhone.getText().toString();// 手机号码
			strContent = mVerificationCode.getText().toString();

			new OkHttpRequest(NetURL.url_yanzheng, mContext, new String[] { "mobile",
					"code", "cuscode" }, new String[] { mPhoneS, strContent,
					PersonInfo.getPersonInfo().CusCode })
					.postResult(new OkHttpRequest.PostResult() {
						@Override
						public void presult(String result) {
							// A success finishes the screen; otherwise the server message is shown
							// and the fields stay for another try.
							ResultGson gson = JSONHelper.parseObject(result,
									ResultGson.class);
							if (gson == null) return;
							if (gson.success)
								MyPhoneTestingActivity.this.finish();
							else
								Toast.makeText(mContext, gson.msg, 800).show();
						}
					});

			break;
		}

	}

	/**
	 * Built during construction on the main thread, so its messages run on the UI thread, where
	 * the receiver and the countdown can safely change views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 999) {
				mVerificationCode.setText(strContent);
			}
			if (msg.what == 101) {
				int time = msg.arg1;
				// A positive count disables the button and shows the count; at zero or below it is
				// enabled again so a new code can be requested.
				if (time > 0) {
					btnVerificationCode.setEnabled(false);
					btnVerificationCode.setText("已发送(" + time + ")");
				} else {
					btnVerificationCode.setEnabled(true);
					btnVerificationCode.setText("发送验证码");
				}
			}
		};
	};

	@Override
	protected void initData() {
		tv_headName.setText("手机验证");
		name = getView(R.id.name);
		verify = getView(R.id.verify);
		mPhone = getView(R.id.mPhone);
		mVerificationCode = getView(R.id.mVerificationCode);
		btnVerificationCode = getView(R.id.btnVerificationCode);
		ll_yzm = getView(R.id.ll_yzm);
		btnsubmit = getView(R.id.btnsubmit);

		btnVerificationCode.setOnClickListener(this);
		btnsubmit.setOnClickListener(this);

		// Any non-empty saved payload counts as logged in; its content is not read here, only the
		// CusCode from PersonInfo is used.
		String GsonData = mContext.getSharedPreferences("loginmsg",
				Context.MODE_PRIVATE).getString("GsonData", null);
		if (!TextUtils.isEmpty(GsonData)) {
			OkHttpRequest request = new OkHttpRequest(NetURL.url_getCustomer + "?cuscode="
					+ PersonInfo.getPersonInfo().CusCode, mContext);
			request.getResult(new OkHttpRequest.GetResult() {
				@Override
				public void gresult(String result) {
					ResultGson gson = JSONHelper.parseObject(result,
							ResultGson.class);
					if (gson == null) return;
					if (gson.success) {
						if (gson.data != null) {
							PersonData data = JSONHelper.parseObject(gson.data,
									PersonData.class);
							// MobileValid values other than 1 and 0 leave the layout as the XML
							// defines it.
							if (data.MobileValid == 1) {
								mPhone.setEnabled(false);
								mPhone.setText(MyUtils.formatPhonenum(data.Mobile));
								name.setText(data.CusName);
								verify.setVisibility(View.VISIBLE);
								ll_yzm.setVisibility(View.GONE);
								btnVerificationCode.setVisibility(View.GONE);
								btnsubmit.setVisibility(View.GONE);
							} else if (data.MobileValid == 0) {
								name.setText(data.CusName);
								verify.setVisibility(View.GONE);
								ll_yzm.setVisibility(View.VISIBLE);
								btnVerificationCode.setVisibility(View.VISIBLE);
								btnsubmit.setVisibility(View.VISIBLE);
							}
						}
					}
				}
			});
		}else{
			Intent intent=new Intent(mContext,LoginActivity.class);
			startActivity(intent);
		}
	}

	@Override
	protected int setContentId() {
		return R.layout.activity_my_phone_testing;
	}

	private void SMS() {
		if (smsReceiver == null) {
			flag = true;
			smsFilter = new IntentFilter();
			smsFilter.addAction("android.provider.Telephony.SMS_RECEIVED");
			smsFilter.setPriority(Integer.MAX_VALUE);
			smsReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					String action = intent.getAction();
					if ("android.provider.Telephony.SMS_RECEIVED".equals(action)) {
						try {
							// Each PDU in the extra is decoded on its own, so a multipart message
							// is matched part by part and a later match overwrites strContent; a
							// missing extra throws into the catch below.
							Object[] objs = (Object[]) intent.getExtras().get(
									"pdus");
							for (Object obj : objs) {
								byte[] pdu = (byte[]) obj;
								SmsMessage sms = SmsMessage
										.createFromPdu(pdu);
								String message = sms.getMessageBody();// 短信内容
								String from = sms.getOriginatingAddress();// 发送方号码
								Log.i("LoginActivity", "from " + from);
								// Messages without a sender address are skipped; any non-empty
								// sender is accepted.
								if (!TextUtils.isEmpty(from)) {
									String code = patternCode(message);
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
			// Registered at runtime, so it gets messages only between here and onDestroy.
			registerReceiver(smsReceiver, smsFilter);
		}
	}

	/**
	 * Returns the first four-digit match, or null when the text is null, empty or has no match.
	 */
	private String patternCode(String patternContent) {
		String patternCode = null;
		if (!TextUtils.isEmpty(patternContent)) {
			Pattern p = Pattern.compile(patternCoder);
			Matcher matcher = p.matcher(patternContent);
			if (matcher.find()) {
				patternCode = matcher.group();
			}
		}
		return patternCode;
	}

	/**
	 * 销毁短信监听
	 */
	@Override
	protected void onDestroy() {
		// The flag stops a second unregister, or one for a receiver never registered.
		if (smsReceiver != null && flag) {
			unregisterReceiver(smsReceiver);
			flag = false;
		}
		super.onDestroy();

	}

}
