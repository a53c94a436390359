/*
 * Screen for withdrawing account balance to a bound bank card. It reads the available balance from
 * the launching intent, loads the bound card from the server, and shows either the card row or an
 * add-card prompt. Tapping verify registers an SMS receiver and requests a code. The receiver
 * pulls a four-digit code out of incoming messages and posts it through the shared handler, which
 * also runs the verify button's countdown. The confirm button checks amount and code locally
 * before posting the withdrawal, and the receiver is unregistered in onDestroy.
 */
package com.zentebex.mm.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zentebex.mm.BaseActivity;
import com.zentebex.mm.R;
import com.zentebex.mm.URL.NetURL;
import com.zentebex.mm.bean.BankHolderInfo;
import com.zentebex.mm.bean.ResultGson;
import com.zentebex.mm.request.OkHttpRequest;
import com.zentebex.mm.utils.JSONHelper;
import com.zentebex.mm.utils.MyUtils;
import com.zentebex.mm.utils.PersonInfo;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WithdrawDepositActivity extends BaseActivity {

	private TextView tv_BankName, tv_timeOfAccount, tv_cardNum,
			tv_CanUsebalance, addCard, verify, times,tv_change;

	private ImageView ic_card;
	private RelativeLayout rl_bankCard;
	private EditText et_money, et_test;
	private Button btn_sure;
	private String bankName = "";
	private String mobile, RefundAmount, VerificationCode;
	private double money;
	private BroadcastReceiver smsReceiver;
	private boolean flag = false;
	private IntentFilter smsFilter;
	/**
	 * Matches exactly four digits with no digit on either side: "code 4821." yields 4821, while
	 * "123456" yields nothing.
	 */
	private String patternCoder = "(?<!\\d)\\d{4}(?!\\d)";
	private String strContent;
	/**
	 * The SMS receiver and the countdown both post here. Message 999 means strContent holds a
	 * fresh code; message 1023 carries the remaining count in arg1.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 999) {
				et_test.setText(strContent);
			}
			if (msg.what == 1023) {
				int time = msg.arg1;
				// A positive count keeps the button disabled and shows it, e.g. "42s"; zero or
				// below re-enables it with its normal label.
				if (time > 0) {
					verify.setEnabled(false);
					verify.setText(time + "s");
				} else {
					verify.setEnabled(true);
					verify.setText("获取验证");
				}
			}
		}
	};

	@Override
	protected int setContentId() {
		return R.layout.activity_withdraw_deposit;
	}

	@Override
	protected void initData() {
		initView();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The card screen is always started with request code 776; getting result 777 back reloads
		// the bound card so the row shows the new one.
		if (requestCode==776&&resultCode==777) {
			setResult();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	private void initView() {
		initFind();
		tv_headName.setText("余额提现");
		Intent intent = getIntent();
		mobile = intent.getStringExtra("mobile");
		money = intent.getDoubleExtra("money", 0.00);
		// The int cast drops the fraction for display only; the checks below compare against the
		// unrounded money.
		tv_CanUsebalance.setText("¥"+MyUtils.formatnum((int) money));
		setResult();
		addCard.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, BackCardActivity.class);
				startActivityForResult(intent, 776);
			}
		});

		TextWatcher watch = new TextWatcher() {// 监听输入框，获取输入的内容

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// A change that inserts nothing, such as a deletion, greys the button;
				// afterTextChanged then re-evaluates the remaining text.
				if (count == 0) {
					btn_sure.setBackgroundColor(Color.parseColor("#eeeeee"));
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (!TextUtils.isEmpty(s)) {
					// With money 500, typing 600 turns the text red and makes the button
					// unclickable, while 300 restores both. Any non-empty input gets the theme
					// colour, even when over balance.
					if (MyUtils.DecimalFormatPrice(s.toString()) > money) {
						et_money.setTextColor(Color.RED);
						btn_sure.setClickable(false);
					} else {
						btn_sure.setClickable(true);
						et_money.setTextColor(Color.BLACK);
					}
					btn_sure.setBackgroundColor(getResources().getColor(
							R.color.theme_color));
				} else {
					btn_sure.setBackgroundColor(Color.parseColor("#eeeeee"));
				}
			}
		};

		et_money.addTextChangedListener(watch);
		initEvent();
	}

	/**
	 * No-argument overload that is separate from Activity's result-code setResult. It GETs the
	 * bound card for the current CusCode and updates the card views.
	 */
	private void setResult() {
		String url = NetURL.url_getMyBankGet + "?CusCode="
				+ PersonInfo.getPersonInfo().CusCode;
		new OkHttpRequest(url, mContext).getResult(new OkHttpRequest.GetResult() {

			@Override
			public void gresult(final String result) {
				Log.d("result", "  ** " + result);
				if (!TextUtils.isEmpty(result)) {
					ResultGson gson = JSONHelper.parseObject(result,
							ResultGson.class);
					if (gson.success) {
						// Null data means no card is bound, so the add-card prompt is shown and
						// bankName stays empty, which later blocks submission. A failed response
						// changes nothing.
						if (gson.data != null) {

							BankHolderInfo bankinfo = JSONHelper
									.parseObject(gson.data,
											BankHolderInfo.class);

							String bankNum = bankinfo.BankNum;
							// Keeps the last four characters; a number ending in 7890 is shown as
							// 尾号7890储蓄卡.
							String lastFour = bankNum.substring(bankNum.length() - 4,bankNum.length());
							tv_cardNum.setText("尾号" + lastFour + "储蓄卡");
							// bankName is what later code tests to decide whether a card is bound,
							// both for the dialog wording and for allowing submission.
							bankName = bankinfo.BankName;
							tv_BankName.setText(bankinfo.BankName);
							String imgUrl = bankinfo.ImgUrl;
							if (!TextUtils.isEmpty(imgUrl)) {
								Glide.with(mContext)
										.load(imgUrl)
										.placeholder(R.drawable.logo_200)
										.crossFade().into(ic_card);
							}
							addCard.setVisibility(View.GONE);
							rl_bankCard.setVisibility(View.VISIBLE);
						} else {
							addCard.setVisibility(View.VISIBLE);
							rl_bankCard.setVisibility(View.GONE);
						}
					}
				}
			}
		});

	}

	private void initEvent() {

		View.OnClickListener onClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.verify:
					// The receiver is registered before the code is requested, so the reply SMS
					// can be caught.
					SMS();
					getTestCode();
					break;
				case R.id.rl_bankCard:
					AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
					String str;
					// With no card loaded, the dialog asks the user to add one; otherwise it asks
					// whether to change it. Either confirm opens the card screen with 776.
					if (TextUtils.isEmpty(bankName)) {
						str = "请您添加银行卡";
					} else {
						str = "更换绑定银行卡？";
					}
					builder.setMessage(str);
					builder.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,int which) {
									Intent intent = new Intent(mContext,BackCardActivity.class);
									startActivityForResult(intent, 776);
								}
							});

					builder.setNegativeButton("取消", null);

					builder.show();
					break;
				case R.id.btn_sure:
					RefundAmount = et_money.getText().toString();
					VerificationCode = et_test.getText().toString();
					// The checks run in order, and the first failure toasts and stops. With money
					// 350, input "80" gets the 100 minimum message and "400" gets the insufficient
					// balance message.
					if (TextUtils.isEmpty(RefundAmount)) {
						MyUtils.toast("请填写提现金额");
						break;
					}
					if (TextUtils.isEmpty(VerificationCode)) {
						MyUtils.toast("请输入短信验证码");
						break;
					}
					if (MyUtils.DecimalFormatPrice(RefundAmount)<100) {
						MyUtils.toast("最低提现100元");
						break;
					}
					if (MyUtils.DecimalFormatPrice(RefundAmount) > money) {
						MyUtils.toast("账户余额不足");
						break;
					}
					// Without a bound card the tap ends here with no request and no message.
					if (TextUtils.isEmpty(bankName) || bankName.equals("+请您添加银行卡")) {
						
					} else {
						String[] name = { "cuscode", "VerificationCode",
								"VRefundAmount" };
						String[] values = { PersonInfo.getPersonInfo().CusCode,
								VerificationCode + "", RefundAmount + "" };
						new OkHttpRequest(NetURL.url_acctApplication, mContext, name,
								values).postResult(new OkHttpRequest.PostResult() {

							@Override
							public void presult(final String result) {
								if (!TextUtils.isEmpty(result)) {
									ResultGson gson = JSONHelper
											.parseObject(result,
													ResultGson.class);
									// The screen closes only on success; any server msg is toasted
									// whether or not the request succeeded.
									if (gson.success) {
										finish();
									}
									if (!TextUtils.isEmpty(gson.msg)) {
										MyUtils.toast(gson.msg);
									}
								}
							}
						});
					}
					break;
				default:
					break;
				}
			}
		};
		rl_bankCard.setOnClickListener(onClick);
		btn_sure.setOnClickListener(onClick);
		verify.setOnClickListener(onClick);
	}

	private void initFind() {

		tv_BankName = getView(R.id.tv_bankName);
		tv_timeOfAccount = getView(R.id.tv_timeOfAccount);
		tv_cardNum = getView(R.id.tv_cardNum);
		ic_card = getView(R.id.ic_card);
		tv_CanUsebalance = getView(R.id.tv_CanUsebalance);
		et_money = getView(R.id.et_money);
		btn_sure = getView(R.id.btn_sure);
		rl_bankCard = getView(R.id.rl_bankCard);
		addCard = getView(R.id.addCard);

		verify = getView(R.id.verify);
		et_test = getView(R.id.code);
		tv_change=getView(R.id.tv_change);
		times=getView(R.id.time);
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * Sends the mobile stored in PersonInfo, not the intent extra. Only on success are the handler
	 * and 1023 passed to MyUtils.yzmTime, and the handler's 1023 branch is what updates the verify
	 * button.
	 */
	public void getTestCode() {
		new OkHttpRequest(NetURL.url_sms, mContext,
				new String[] { "mobile" },
				new String[] { PersonInfo.getPersonInfo().Mobile })
				.postResult(new OkHttpRequest.PostResult() {

					@Override
					public void presult(final String result) {
						if (!TextUtils.isEmpty(result)) {
							ResultGson resultgson = JSONHelper.parseObject(
									result, ResultGson.class);
							if (resultgson.success) {
								MyUtils.yzmTime(handler, 1023);
							}
						}
					}
				});
	}

	private void SMS() {
		// The null check stops repeated taps from registering a second receiver; flag records the
		// registration for onDestroy.
		if (smsReceiver == null) {
			flag = true;
			smsFilter = new IntentFilter();
			smsFilter.addAction("android.provider.Telephony.SMS_RECEIVED");
			// Maximum priority asks for early delivery among ordered receivers of this broadcast.
			smsFilter.setPriority(Integer.MAX_VALUE);
			smsReceiver = new BroadcastReceiver() {

				@Override
				public void onReceive(Context context, Intent intent) {
					String action = intent.getAction();
					boolean isSmsReceived = "android.provider.Telephony.SMS_RECEIVED"
							.equals(action);
					try {
						if (isSmsReceived) {

							// "pdus" holds one raw PDU per message part, and each part is searched
							// separately, so the last part with a match wins. Any exception, such
							// as missing extras, is logged and ignored.
							Object[] objs = (Object[]) intent.getExtras().get(
									"pdus");
							for (Object obj : objs) {
								byte[] pdu = (byte[]) obj;
								SmsMessage sms = SmsMessage.createFromPdu(pdu);
								// 短信的内容
								String message = sms.getMessageBody();
								// 短信的手机号码
								String from = sms.getOriginatingAddress();
								Log.i("LoginActivity", "from " + from);
								if (!TextUtils.isEmpty(from)) {
									String code = patternCode(message);
									if (!TextUtils.isEmpty(code)) {
										// strContent is written here on the receiver's thread and
										// read by the handler, which puts it into the code field.
										strContent = code;
										handler.sendEmptyMessage(999);
									}
								}
							}
						}
					} catch (Exception e) {
						Log.e("LoginActivity", ".get(\"pdus\")异常");
						e.printStackTrace();
					}
				}
			};
			registerReceiver(smsReceiver, smsFilter);
		}
	}

	/**
	 * Returns the first match, or null for empty text or when no four-digit run is found.
	 */
	private String patternCode(String patternContent) {
		String code = null;
		if (!TextUtils.isEmpty(patternContent)) {
			Pattern p = Pattern.compile(patternCoder);
			Matcher matcher = p.matcher(patternContent);
			if (matcher.find()) {
				code = matcher.group();
			}
		}
		return code;
	}

	@Override
	protected void onDestroy() {
		// Unregisters only a receiver that SMS() actually registered; clearing flag prevents a
		// second unregister.
		if (smsReceiver != null && flag) {
			unregisterReceiver(smsReceiver);
			flag = false;
		}
		super.onDestroy();
	}

}
