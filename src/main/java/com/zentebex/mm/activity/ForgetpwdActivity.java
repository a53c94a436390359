/*
 * Drives a two-step password reset: the user requests an SMS code for an 11-character phone number
 * and the server checks it, then a second panel on the same screen submits a new password with the
 * phone and code. onClick sends each of the three buttons to a POST request, and each reply
 * callback updates the views. While a code is awaited, an SMS receiver registered at runtime pulls
 * the first stand-alone four-digit number from incoming messages and posts it to handler, which
 * writes it into the code field. The field's watcher and onDestroy unregister that receiver, with
 * flag recording whether it is still registered.
 */
package com.zentebex.mm.activity;

import android.app.FragmentTransaction;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zentebex.mm.BaseActivity;
import com.zentebex.mm.R;
import com.zentebex.mm.URL.NetURL;
import com.zentebex.mm.bean.CategoryData;
import com.zentebex.mm.bean.ResultGson;
import com.zentebex.mm.request.OkHttpRequest;
import com.zentebex.mm.utils.JSONHelper;
import com.zentebex.mm.utils.MyUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ForgetpwdActivity extends BaseActivity{
	
	private TextView btnVerificationCode;
	 private EditText mPhone;
	private EditText mVerificationCode;
	private Button yanzheng;
	private SharedPreferences.Editor editor;
	private SharedPreferences shared;
	private String userPhone;
	private String userVerificationCode;
	private FragmentTransaction transaction;
	private IntentFilter smsFilter;
	private BroadcastReceiver smsReceiver;
	/**
	 * True only between registering smsReceiver and unregistering it, so the receiver is never
	 * unregistered twice.
	 */
	private boolean flag=false;
	/**
	 * Matches exactly four digits with no digit directly before or after them: "code 1234." yields
	 * 1234, while "123456" gives no match at all.
	 */
	private String patternCoder = "(?<!\\d)\\d{4}(?!\\d)";
	private String strContent;
	String verificationCode;
	RelativeLayout changePasswordLayout;
	RelativeLayout forgetPwdLayout;
	Button change_password_login;
	EditText newPwd1;
	EditText newPwd2;
	String newUserPwd1;
	String newUserPwd2;
	
	Map<String, String> map = new HashMap<String, String>();
	
	/**
	 * Message 999 copies the code taken from an SMS into the code field. Message 100 drives the
	 * resend countdown: a positive arg1 such as 5 disables the button and shows "已发送(5)", and zero
	 * or less enables it again with its original label.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 999) {
				mVerificationCode.setText(strContent);
			}
			if(msg.what == 100){
				int time = msg.arg1;
				if(time>0){
					btnVerificationCode.setEnabled(false);
					btnVerificationCode.setText("已发送("+time+")");
				}else{
					btnVerificationCode.setEnabled(true);
					btnVerificationCode.setText("发送验证码");
				}
			}
		}
	};
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnVerificationCode:
			// The receiver is set up before the phone check, so it is listening even when the
			// number is rejected and no request is sent.
			SMS();
			userPhone = mPhone.getText().toString();
			// Only the length is checked, so any 11-character entry is sent as the mobile
			// parameter; other lengths do nothing and show no message.
			if (userPhone.length()==11) {
				new OkHttpRequest(NetURL.url_sms, mContext, new String[] { "mobile"}, new String[] { userPhone }).postResult(new OkHttpRequest.PostResult() {
					
					@Override
					public void presult(String result) {
						CategoryData gson = JSONHelper.parseObject(result, CategoryData.class);
						if (gson == null) return;
						if(gson.success){//发送成功，开始倒计时
							// The countdown starts only after the server reports the code as sent,
							// so a failed send leaves the button enabled for another try.
							MyUtils.yzmTime(handler, 100);
						}
						if(!TextUtils.isEmpty(gson.msg)){
							Toast.makeText(mContext, gson.msg,800).show();
						}
					}
				});
			}
			break;
		case R.id.btnRegist:
			verificationCode = mVerificationCode.getText().toString();
			userPhone = mPhone.getText().toString();
			if (userPhone.length()==11) {
				new OkHttpRequest(NetURL.url_yanzheng, mContext, new String[] { "mobile", "code" }, new String[] { userPhone,
						verificationCode }).postResult(new OkHttpRequest.PostResult() {
					
					@Override
					public void presult(String result) {
						// The reply is parsed twice: ResultGson decides success, and CategoryData
						// supplies the message shown to the user.
						ResultGson gson = JSONHelper.parseObject(result, ResultGson.class);
						if (gson == null) return;
						if(gson.success){//验证成功
							CategoryData codeReply = JSONHelper.parseObject(result, CategoryData.class);
							// Switching to the password panel also needs a non-empty message from
							// the server; a success without one leaves the verification panel
							// showing.
							if(!TextUtils.isEmpty(codeReply.msg)){
								Toast.makeText(mContext, codeReply.msg,800).show();
								changePasswordLayout.setVisibility(View.VISIBLE);
								tv_headName.setText("修改密码");
								forgetPwdLayout.setVisibility(View.GONE);
							}else{
								Toast.makeText(mContext, codeReply.msg,800).show();
							}
						}else{
							Toast.makeText(mContext, gson.msg,800).show();
						}
					}
				});
			}
			break;
			
		case R.id.change_password_login:
			String password1 = newPwd1.getText().toString();
			String password2 = newPwd2.getText().toString();
			// Example: a 5-character password stops here with a toast and no request; 6 to 20
			// characters go on to the match check.
			if(password1.length()<6 || password1.length()>20){
				MyUtils.toast("密码长度在6-20位之间哦!");
				return;
			}
			if(!password1.equals(password2)){
				MyUtils.toast("两次输入的密码不一致!");
				return;
			}
			userPhone = mPhone.getText().toString();
			// The code verified in the first step is sent again as valcode, so the field must keep
			// its text while the password panel is shown.
			String string = mVerificationCode.getText().toString();
			new OkHttpRequest(NetURL.url_changePwd, mContext, 
					new String[] { "mobile", "password" ,"valcode"}, 
					new String[] { userPhone, password1 ,string}).postResult(new OkHttpRequest.PostResult() {
				
				@Override
				public void presult(String result) {
					ResultGson gson = JSONHelper.parseObject(result, ResultGson.class);
					if (gson == null) return;
					if(gson.success){//修改成功
						Toast.makeText(mContext, gson.msg,800).show();
						// The returned data is stored as text under GsonData in the loginmsg
						// preferences before the screen closes; a null data is stored as the
						// string "null".
						editor.putString("GsonData", gson.data+"");
						editor.commit();
						finish();
					}else{
						Toast.makeText(mContext, gson.msg,800).show();
					}
				}
			});
			break;

		default:
			break;
		}

	}

	@Override
	protected int setContentId() {
		return R.layout.activity_forgetpwd;
	}

	@Override
	protected void initData() {
		initFind();
		mVerificationCode.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// A full four-character code, filled in by the SMS handler or typed by hand,
				// unregisters the receiver.
				if (s.length() == 4&&smsReceiver!=null&&flag) {
					flag=false;
					unregisterReceiver(smsReceiver);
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
	 * Binds the views and opens the loginmsg preferences editor used after a successful password
	 * change; it must run before initData attaches the watcher to mVerificationCode.
	 */
	private void initFind() {
		tv_headName.setText("手机验证");
		mPhone = getView(R.id.mPhone);
		mVerificationCode = getView(R.id.mVerificationCode);
		yanzheng = getView(R.id.btnRegist);
		btnVerificationCode = getView(R.id.btnVerificationCode);
		shared = getSharedPreferences("loginmsg", Context.MODE_PRIVATE);
		editor = shared.edit();
		changePasswordLayout = getView(R.id.change_password);
		forgetPwdLayout = getView(R.id.forgetpwd);
		change_password_login = getView(R.id.change_password_login);
		newPwd1 = getView(R.id.newPwd1);
		newPwd2 = getView(R.id.newPwd2);
		mPhone.setOnClickListener(this);
		mVerificationCode.setOnClickListener(this);
		btnVerificationCode.setOnClickListener(this);
		yanzheng.setOnClickListener(this);
		change_password_login.setOnClickListener(this);
	}

	/**
	* @Description: 动态添加验证码接收广播
	*/
	private void SMS() {
		// The receiver is created and registered once per screen instance; later calls leave the
		// existing object as it is, whether or not it is still registered.
		if (smsReceiver == null) {
			flag=true;
			smsFilter = new IntentFilter();
			// 设置优先级为最大值
			smsFilter.addAction("android.provider.Telephony.SMS_RECEIVED");
			smsFilter.setPriority(Integer.MAX_VALUE);
			smsReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					 String action = intent.getAction();
					if("android.provider.Telephony.SMS_RECEIVED".equals(action)){
	                	try {
							// The pdus extra holds one raw PDU per message part, and each part is
							// decoded and scanned separately; a missing extra or a bad cast ends
							// in the catch with the code field unchanged.
							Object[] objs = (Object[]) intent.getExtras().get("pdus");
							for (Object obj : objs) {
								byte[] pdu = (byte[]) obj;
								SmsMessage sms = SmsMessage.createFromPdu(pdu);
								String message = sms.getMessageBody();
								String from = sms.getOriginatingAddress();
								Log.i("LoginActivity", "from " + from);
								// Parts with no sender address are skipped. For the rest, the
								// first four-digit match becomes strContent and is handed to
								// handler rather than written to the view here.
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
			registerReceiver(smsReceiver, smsFilter);
		}
	}

	/**截取验证码
	 * @param patternContent
	 * @return
	 */
	private String patternCode(String patternContent) {
		// Returns null for null or empty text and when no stand-alone four-digit run is found,
		// which the caller treats as no code.
		String patternCode = null;
		if (!TextUtils.isEmpty(patternContent)) {
			Pattern p = Pattern.compile(patternCoder);
			Matcher m = p.matcher(patternContent);
			if (m.find()) {
				patternCode = m.group();
			}
		}
		return patternCode;
	}
	
	@Override
	protected void onDestroy() {
		// Unregisters only if the receiver is still registered, since the text watcher may already
		// have done so once a four-character code was entered.
		if(smsReceiver!=null&&flag){
			unregisterReceiver(smsReceiver);
			flag=false;
		}
		super.onDestroy();
	}
}
