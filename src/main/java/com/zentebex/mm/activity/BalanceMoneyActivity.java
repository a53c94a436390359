/*
 * Shows the user's balance screen: a list header holds the total, available and frozen amounts
 * plus a withdraw button, and the rows below are balance log entries. initData looks up the header
 * views, fills the amounts from the launching intent, then refreshes them from the money endpoint
 * and loads the log, and onRestart repeats both requests. The available amount is kept as a string
 * field and drives the display, the 100.00 threshold in setCommit and the amount handed on when
 * withdrawing. Clicking withdraw fetches the customer record and opens either the withdrawal
 * screen or the phone-entry screen.
 */
package com.zentebex.mm.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zentebex.mm.BaseActivity;
import com.zentebex.mm.R;
import com.zentebex.mm.URL.NetURL;
import com.zentebex.mm.adapter.IntegralConvertAdapter;
import com.zentebex.mm.bean.BalanceLog;
import com.zentebex.mm.bean.ResultGson;
import com.zentebex.mm.request.OkHttpRequest;
import com.zentebex.mm.utils.GoTo;
import com.zentebex.mm.utils.JSONHelper;
import com.zentebex.mm.utils.MyUtils;
import com.zentebex.mm.utils.PersonInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 余额提现
 * 
 */
public class BalanceMoneyActivity extends BaseActivity {

	/**
	 * Header labels: mBalance is the title, mMoney the total, mSurplus the available amount and
	 * mUnderway the frozen amount; all are assigned in initFind.
	 */
	private TextView mBalance;
	private TextView mMoney;
	private TextView mSurplus;
	private TextView mUnderway;

	/** 提现按钮 */
	private TextView mCommit;
	/** 操作日志 */
	private TextView mRecord;
	/** 上个页面传过来的可用余额 */
	private String mCanUseMoney;
	private ListView listView;
	private IntegralConvertAdapter adapter;
	private List<BalanceLog> list;
	private String lockBal;
	//设置每页条数
	private int pageindex=1;
	/**
	 * The log is fetched as a single page of up to 1000 entries; pageindex never changes here, so
	 * no further page is requested.
	 */
	private int pagesize=1000;

	// 保存规则地址
	private String ruleUrl = NetURL.url_getHelp + "?id=" + "310";

	@Override
	protected int setContentId() {
		return R.layout.activity_my_balance_money;
	}

	/**
	 * initFind has to run before initView, because initView writes to header views that initFind
	 * looks up, and null fields would throw.
	 */
	@Override
	protected void initData() {
		// 显示规则按钮
		new MyUtils().addRuleText(mContext, baseTitleRight);
		//初始化控件
		initFind();
		//判断是否可以结算
		initView();
		//调用接口查询余额
		myMoneyTask();
		//调用查询接口
		getBalanceTask();
		
	}

	private void initView() {
		// 帮助
		baseTitleRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				GoTo.go(mContext, HelpDetailActivity.class, "url", ruleUrl);
			}
		});

		//设置标题
		tv_headName.setText("我的余额");
		mBalance.setText("总金额(元):");
		Intent intent = getIntent();
		//获取到可提现金额
		mCanUseMoney = intent.getStringExtra("money");
		// A missing or empty extra becomes "0", so the amounts start at zero instead of blank.
		if(TextUtils.isEmpty(mCanUseMoney)){
			mCanUseMoney = "0";
		}
		//获取冻结金额
		lockBal = intent.getStringExtra("lockBal");
		if(TextUtils.isEmpty(lockBal)){
			lockBal = "0";
		}
		//设置可提现、冻结及总金额
		mSurplus.setText(MyUtils.formatPrice(mCanUseMoney));
		mUnderway.setText(MyUtils.formatPrice(lockBal));
		// The total is computed from the two strings rather than read from a response, so it
		// always matches the two lines above.
		mMoney.setText(MyUtils.formatAddPrice(mCanUseMoney, lockBal));
		//判断提现金额
		setCommit();
		mCommit.setText("立即提现");
		mRecord.setText("操作日志");
		//列表填充
		list = new ArrayList<BalanceLog>();
		//调用查询接口
		getBalanceTask();
	}
	//查询接口
	private void getBalanceTask(){
			// 查询余额日志接口
			String url = MyUtils
					.bindUrlForGet(
							NetURL.url_getBalanceLog,
							new String[] { "cuscode", "pageindex", "pagesize" },
							new Object[] {
									(PersonInfo.getPersonInfo() == null ? ""
											: PersonInfo.getPersonInfo().CusCode),
									pageindex, pagesize });
			new OkHttpRequest(url, mContext).getResult(new OkHttpRequest.GetResult() {
	
				@Override
				public void gresult(String result) {
					Log.d("Balance","result"+result);
					ResultGson gson = JSONHelper.parseObject(result,
							ResultGson.class);
					// A failed parse, an unsuccessful response or null data leaves the current
					// list and adapter untouched.
					if (gson == null) return;
					if (gson.success) {
						if (gson.data != null) {
							if(list!=null){
								list.clear();
							}
							// Each load replaces the list and installs a new adapter; the header
							// added in initFind stays, so only the rows change.
							list = JSONHelper.parseCollection(gson.data,
									BalanceLog.class);

							adapter = new IntegralConvertAdapter(list, mContext);
							listView.setAdapter(adapter);
						}
					}
				}
			});
	}

	private void initFind() {
		listView = getView(R.id.listView1);
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.money_lv_head, null);
		// The header is added here, before getBalanceTask sets any adapter, because older ListView
		// versions accept headers only before setAdapter.
		listView.addHeaderView(view);
		mBalance = (TextView) view.findViewById(R.id.tv_title);
		mMoney = (TextView) view.findViewById(R.id.integral);
		mSurplus = (TextView) view.findViewById(R.id.surplus);
		mUnderway = (TextView) view.findViewById(R.id.underway);
		mCommit = (TextView) view.findViewById(R.id.convert);
		mRecord = (TextView) view.findViewById(R.id.tv_line);
		// Clicks land in this activity's onClick, which only reacts to the convert id.
		mCommit.setOnClickListener(this);
	}

	/** 点击返回键 */
	private void onBack() {
		setResult(2002);
		finish();
	}

	@Override
	public void onBackPressed() {
		onBack();
		super.onBackPressed();
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent();
		switch (view.getId()) {
		case R.id.convert:// 点击提现按钮
			// 查询手机号码
			String cusUrl=MyUtils.bindUrlForGet(NetURL.url_getCustomer,
					new String[] { "CusCode" },
					new Object[] { PersonInfo.getPersonInfo().CusCode });
			new OkHttpRequest(cusUrl,mContext).getResult(new OkHttpRequest.GetResult() {
						@Override
						public void gresult(String result) {
							Log.d("result","提现"+result);
							ResultGson gson = JSONHelper.parseObject(result,
									ResultGson.class);
							if (gson == null) return;
							if (gson.success) {
								if (gson.data != null) {
									JSONObject obj;
									try {
										obj = new JSONObject(gson.data);
										String mobile=obj.optString("Mobile");
										// getInt throws when MobileValid is absent, so the catch
										// below runs and no screen is opened.
										int MobileValid=obj.getInt("MobileValid");
										Intent intent = new Intent();
										// A verified, non-empty mobile opens withdrawal; any
										// other answer opens the screen for entering the phone
										// number.
										if (!TextUtils.isEmpty(mobile) && MobileValid == 1) {
												// 提现
												intent.setClass(mContext,
														WithdrawDepositActivity.class);
												intent.putExtra("mobile",mobile);
												// Passes the same numeric value that setCommit
												// compares against 100.00.
												intent.putExtra("money", MyUtils.DecimalFormatPrice(mCanUseMoney));
										} else {
											// 填写手机号
											intent.setClass(mContext,
													UserMessageActivity.class);
											intent.putExtra("mobile",mobile);
											intent.putExtra("money", MyUtils.DecimalFormatPrice(mCanUseMoney));
											// getString also throws when CusName is missing, which
											// keeps the phone-entry screen from opening.
											intent.putExtra("name",obj.getString("CusName"));
										}
										startActivity(intent);
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}
						}
					});
			break;
		}
	}

	/**
	 * Coming back from the withdrawal or phone screens fetches the amounts and the log again, so
	 * the header shows any change.
	 */
	@Override
	protected void onRestart() {
		// 更新金额
		myMoneyTask();
		//刷新列表数据
		getBalanceTask();
		super.onRestart();
	}

	// 更新金额
	/** Withdrawal is enabled while the available balance is at least 100.00, and follows it. */
	private void setCommit() {
		// For example, "99.99" greys the button and makes it unclickable, while "100" or more
		// restores the theme colour and the click.
		if (MyUtils.DecimalFormatPrice(mCanUseMoney) < 100.00) {
			mCommit.setBackgroundResource(R.drawable.border_bg_mywallet_gay_color);//可用余额按钮，对应 我的钱包
			mCommit.setTextColor(getResources().getColor(R.color.text_black_666));
			mCommit.setClickable(false);
		} else {
			mCommit.setBackgroundResource(R.color.white);
			mCommit.setTextColor(getResources().getColor(R.color.theme_color));
			mCommit.setClickable(true);
		}
	}

	private void myMoneyTask() {
		// 获取可提现金额
		String url = MyUtils.bindUrlForGet(NetURL.url_usermoney,
				new String[] { "cuscode" },
				new Object[] { PersonInfo.getPersonInfo().CusCode });
		new OkHttpRequest(url, mContext).getResult(new OkHttpRequest.GetResult() {
					@Override
					public void gresult(String result) {
						Log.d("result",""+result);
						ResultGson gson = JSONHelper.parseObject(result,
								ResultGson.class);
						if (gson == null) return;
						if (gson.success) {
							if(gson.data!= null){
								JSONObject jsonobj = null;
								try {
									jsonobj = new JSONObject(gson.data);
								} catch (JSONException e) {
									e.printStackTrace();
									// On unparseable data the previous amounts stay on screen.
									return;
								}
								//可提现余额
								mCanUseMoney=jsonobj.optString("AcctBal");
								//冻结金额
								lockBal=jsonobj.optString("LockBal");
								//更新正在进行的金额
								mUnderway.setText(MyUtils.formatPrice(lockBal));
								//可提现金额
								mSurplus.setText(MyUtils.formatPrice(mCanUseMoney));
								//总金额
								mMoney.setText(MyUtils.formatAddPrice(mCanUseMoney, lockBal));
								// Re-checks the threshold against the freshly fetched available
								// amount.
								setCommit();
							}
						}
					}
				});
	}
	
}
