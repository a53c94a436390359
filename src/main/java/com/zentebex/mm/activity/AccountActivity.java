/*
 * Lists the user's coupons fetched from the server and lets the caller pick one to pay with.
 * initData runs initFind, initData2 and initEvent in that order, so the views exist before the
 * first request and before the listeners are set. Two tabs switch the status filter between 1 and
 * 2 and reload through accountTask, which replaces accountlist and the adapter. A selected coupon
 * is returned to the caller with result code 2002, and a back press returns zero values under the
 * same code.
 */
package com.zentebex.mm.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zentebex.mm.BaseActivity;
import com.zentebex.mm.R;
import com.zentebex.mm.URL.NetURL;
import com.zentebex.mm.adapter.AccountAdapter;
import com.zentebex.mm.bean.Account;
import com.zentebex.mm.bean.ResultGson;
import com.zentebex.mm.request.OkHttpRequest;
import com.zentebex.mm.utils.GoTo;
import com.zentebex.mm.utils.JSONHelper;
import com.zentebex.mm.utils.MyUtils;
import com.zentebex.mm.utils.PersonInfo;

import java.util.ArrayList;

/**
 * 功能：我的优惠券
 * 
 */
public class AccountActivity extends BaseActivity {
	private ListView lv_account;
	private LinearLayout mLayoutStayComment;
	private View mViewStay;
	private LinearLayout mLayoutAlreadyComment;
	private View mViewAlready;
	private ArrayList<Account> accountlist;
	private LinearLayout ll_ticket;
	/**
	 * Order total passed in by the caller; it is -1 when the intent carries no totalAmount extra.
	 */
	private double totalAmount;
	private int pageindex = 1;
	private int pagesize = 100;
	private int totalPage = 0;
	private TextView tv_null;
	String ordertype = "";
	boolean flag = false;
	private String ruleUrl = NetURL.url_getHelp + "?id=" +312;
	private String accountUrl = NetURL.url_useraccount;

	@Override
	protected void initData() {
		new MyUtils().addRuleText(mContext, baseTitleRight);
		imgback.setOnClickListener(this);
		baseTitleRight.setOnClickListener(this);
		initFind();
		initData2();
		initEvent();
	}

	@Override
	protected int setContentId() {
		return R.layout.activity_account;
	}

	/** 初始化控件 */
	protected void initFind() {
		lv_account = getView(R.id.lv_account);
		tv_null = getView(R.id.tv_null);
		mLayoutStayComment = getView(R.id.layout_stay_comment);
		mViewStay = getView(R.id.stay_comment);
		ll_ticket = getView(R.id.ll_ticket);
		mLayoutStayComment.setOnClickListener(this);
		// 不可用
		mLayoutAlreadyComment = getView(R.id.layout_already_comment);
		mViewAlready = getView(R.id.already_comment);
		mLayoutAlreadyComment.setOnClickListener(this);
	}

	// 返回数据
	protected void initData2() {
		tv_headName.setText("优惠券");
		MyUtils.ishaveNetwork(mContext);
		Intent intent = getIntent();
		// Defaults to -1 when the extra is absent; any total of zero or more hides ll_ticket
		// below.
		totalAmount =  intent.getDoubleExtra("totalAmount", -1.f);
		ordertype = intent.getStringExtra("ordertype");
		// 不进行操作时无需要显示优惠券使用
		if (totalAmount >= 0) {
			ll_ticket.setVisibility(View.GONE);
		}
		accountTask(1, ordertype);
	}
	
	/*
	 * 功能提供传参的接口
	 */
	private void onBack() {
		// Reports that no coupon was chosen (payAccount 0.0 and accountCode 0) under result code
		// 2002, then closes.
		Intent intent = new Intent();
		intent.putExtra("payAccount", 0.d);
		intent.putExtra("accountCode", 0);
		setResult(2002, intent);
		finish();
	}
	
	@Override
	public void onBackPressed() {
		// onBack has already set the result and called finish before the default back handling
		// runs.
		onBack();
		super.onBackPressed();
	}

	/** 初始化事件 */
	protected void initEvent() {
		lv_account.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				int headercount = lv_account.getHeaderViewsCount();
				// Turns the ListView position into an index into accountlist by skipping header
				// rows.
				position = position - headercount;
				if (totalAmount != 0) {
					// 判断订单总额是否达到使用条件
					float minAmt = (float) accountlist.get(position).MinOrderAmt;
					// A coupon is returned only when the order total reaches its minimum and its
					// Status is 1. For example, a total of 100 with MinOrderAmt 80 gives 20 >= 0,
					// so the balance, code and pay type name are sent back under 2002.
					if (totalAmount - minAmt >= 0 && accountlist.get(position).Status == 1) {
						Intent intent = new Intent();
						intent.putExtra("payAccount", accountlist.get(position).AcctBal);
						intent.putExtra("accountCode", accountlist.get(position).AcctCode);
						intent.putExtra("payTypeName", accountlist.get(position).PayTypeName);
						setResult(2002, intent);
						finish();
					}
				}
			}
		});

		lv_account.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				int lastPosition = lv_account.getLastVisiblePosition();
				int size = lastPosition+1;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_stay_comment:
			// Clearing first matters: if the reload returns no page count, accountlist stays empty
			// and the empty-state text is shown.
			if (accountlist != null && accountlist.size() > 0) {
				accountlist.clear();
			}
			mViewStay.setVisibility(View.VISIBLE);
			mViewAlready.setVisibility(View.GONE);
			accountTask(1, ordertype);
			break;
		case R.id.layout_already_comment:
			if (accountlist != null && accountlist.size() > 0) {
				accountlist.clear();
			}
			mViewStay.setVisibility(View.GONE);
			mViewAlready.setVisibility(View.VISIBLE);
			accountTask(2, ordertype);
			break;
		case R.id.imgback:
			onBack();
			break;
		case R.id.ll_baseTitleRight:
			GoTo.go(mContext, HelpDetailActivity.class, "url", ruleUrl);
			break;
		}
	}

	/** 获得账户列表 */
	private void accountTask(int i, String ordertype) {
		// The status value selects the tab (1 or 2); with pageindex 1 and pagesize 100, the
		// request asks for the first page of up to 100 coupons.
		String url = accountUrl+"?cuscode="+PersonInfo.getPersonInfo().CusCode+"&status="+i+"&pageindex="+pageindex
				+"&pagesize="+pagesize + "&ordertype=" + ordertype;
		Log.e("Account", "url      :" + url);
		new OkHttpRequest(url,mContext).getResult(new OkHttpRequest.GetResult() {
			@Override
			public void gresult(String result) {
				Log.d("Account", "***"+result);
				ResultGson gson = JSONHelper.parseObject(result, ResultGson.class);
				// A response that does not parse into ResultGson leaves the list as it is.
				if (gson == null) return;
				ArrayList<Account> newAccounts = null;
				if (!TextUtils.isEmpty(gson.other)) {
					lv_account.setVisibility(View.VISIBLE);
					// gson.other carries the page count as decimal text; Integer.parseInt throws
					// if it is not a number.
					totalPage=Integer.parseInt(gson.other);
					newAccounts = (ArrayList<Account>) JSONHelper.parseCollection(gson.data, Account.class);
					accountlist = newAccounts;
					AccountAdapter adapter = new AccountAdapter(mContext,
							newAccounts, totalAmount, false);
					lv_account.setAdapter(adapter);
				} else {
					lv_account.setVisibility(View.GONE);
					tv_null.setVisibility(View.VISIBLE);
				}
				// Decides the empty state from accountlist, which covers both a missing page count
				// and an empty data array.
				if (accountlist == null || accountlist.size() <= 0) {
					lv_account.setVisibility(View.GONE);
					tv_null.setVisibility(View.VISIBLE);
				} else {
					tv_null.setVisibility(View.GONE);
				}
			}
		});
	}
}
