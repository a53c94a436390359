/*
 * Shows the user's wallet summary (balance, points, account count and promote count), filling each
 * from its own GET request keyed by the customer code from PersonInfo. initData binds the views
 * first and then fires four independent requests whose callbacks write straight into text views.
 * Tapping a row opens a detail screen. The balance, coupon-code and account screens start with
 * request code 2001, and a return with result code 2002 re-fetches the account count and balance.
 * Balance and score values received are kept in fields so they can be passed on as extras.
 */
package com.zentebex.mm.activity;

import android.accounts.Account;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentebex.mm.BaseActivity;
import com.zentebex.mm.R;
import com.zentebex.mm.URL.NetURL;
import com.zentebex.mm.bean.ResultGson;
import com.zentebex.mm.bean.ScoreData;
import com.zentebex.mm.bean.WalletAccount;
import com.zentebex.mm.request.OkHttpRequest;
import com.zentebex.mm.request.OkHttpRequest.GetResult;
import com.zentebex.mm.utils.JSONHelper;
import com.zentebex.mm.utils.MyUtils;
import com.zentebex.mm.utils.PersonInfo;

import java.util.ArrayList;

public class MyWalletActivity extends BaseActivity {

	/**
	 * Tappable rows, each registered in initFind with this activity as its click listener and told
	 * apart in onClick by view id.
	 */
	private RelativeLayout mLayoutYouHuiMa, mLayoutBackCard, mLayoutIntegral,
			mLayoutTicket, mLayoutBalanceMoney,promote;
	private TextView mIntegral, mTicket, mBalanceMoney,tv_promote;
	
	/**
	 * AcctBal string from the latest balance response; it stays null until that response arrives
	 * and is sent as the "money" extra.
	 */
	private String userMoney;
	
	/**
	 * Never assigned in this class, so the "lockBal" extra is always 0.
	 */
	private double lockBal = 0;

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.balance_money:
			intent.setClass(mContext, BalanceMoneyActivity.class);
			intent.putExtra("lockBal", lockBal);
			intent.putExtra("money", userMoney);
			startActivityForResult(intent, 2001);
			break;
		case R.id.integral:
			intent.setClass(mContext, MyScoreActivity.class);
			// Before the score response arrives scoreData is null, so an empty string is passed.
			intent.putExtra("GPBal",scoreData==null?"":scoreData.GPBal+"");
			startActivity(intent);
			break;
		case R.id.you_hui_ma:
			intent.setClass(mContext, ConversionActivity.class);
			startActivityForResult(intent, 2001);
			break;
		case R.id.ticket:
			intent.setClass(mContext, AccountActivity.class);
			startActivityForResult(intent, 2001);
			break;
		case R.id.promote:
			intent.setClass(mContext, PromoteCodeActivity.class);
			startActivity(intent);
			break;
		case R.id.back_card:
			intent.setClass(mContext, BackCardActivity.class);
			startActivity(intent);
			break;
		}
	}
	@SuppressWarnings("unused")
	private ArrayList<Account> accountlist;

	@Override
	protected void initData() {
		// Must run before the requests below, because their callbacks write into the views it
		// looks up.
		initFind();
		tv_headName.setText("我的钱包");
		accountNumTask();
		promoteNumTask();
		myMoneyTask();
		userScore();
	}
	
	/**
	 * Written by the userScore callback and read by onClick to pass the points balance on.
	 */
	ScoreData scoreData;
	private void userScore(){
		String url =NetURL.url_getGP+"?"+"cuscode="+PersonInfo.getPersonInfo().CusCode;
		new OkHttpRequest(url,mContext).getResult(new GetResult() {
			
			@Override
			public void gresult(String result) {
				ResultGson gson = JSONHelper.parseObject(result, ResultGson.class);
				if (gson == null) return;
				// The points text changes only on a successful response with data; if data parses
				// to null, the text is blanked rather than left as it was.
				if (gson.success && gson.data != null) {
					scoreData = JSONHelper.parseObject(gson.data, ScoreData.class);
					mIntegral.setText(scoreData==null?"":scoreData.GPBal+"");
				}
			}
		});
	}
	/**
	 * 获取账户数量
	 */
	private void accountNumTask() {
		String url = MyUtils.bindUrlForGet(NetURL.url_useraccountNum,new String[] { "cuscode" },
				new String[] { PersonInfo.getPersonInfo().CusCode });
		new OkHttpRequest(url, mContext).getResult(new GetResult() {
			
			@Override
			public void gresult(String result) {
				if (!TextUtils.isEmpty(result)) {
					ResultGson gson = JSONHelper.parseObject(result,ResultGson.class);
					// The count is read from gson.other, not gson.data, and shown with the 张
					// suffix.
					if (gson.success && gson.other!= null) {
						mTicket.setText(gson.other+"张");
					}
				}
			}
		});
	}
	
	/**
	 * 获取代推数量
	 */
	private void promoteNumTask() {
		String url =NetURL.url_getPromentList+"?"+"cuscode="+PersonInfo.getPersonInfo().CusCode;
		new OkHttpRequest(url,mContext).getResult(new GetResult() {
			
			@Override
			public void gresult(String result) {
				ResultGson gson = JSONHelper.parseObject(result, ResultGson.class);
				if (gson == null) return;
				// The check is on gson.data, but the value shown is gson.other.
				if (gson.success && gson.data != null) {
					String other = gson.other;
					tv_promote.setText(other+"张");
				}
			}
		});
	}
	
	/**
	 * 获取余额
	 */
	private void myMoneyTask() {
		String url = MyUtils.bindUrlForGet(NetURL.url_usermoney,new String[] { "cuscode" },
				new String[] { PersonInfo.getPersonInfo().CusCode });
		new OkHttpRequest(url, mContext).getResult(new GetResult() {
			@Override
			public void gresult(String result) {
				if (!TextUtils.isEmpty(result)) {
					ResultGson gson = JSONHelper.parseObject(result,ResultGson.class);
					if (gson.data != null) {
						WalletAccount wa = JSONHelper.parseObject(
								gson.data, WalletAccount.class);
						// The balance label changes only on success, while userMoney below is
						// assigned whenever data is present.
						if (gson.success) {
							Log.d("MyWallet", "wa.result-"+result);
							Log.d("MyWallet", "wa.AcctBal-"+wa.AcctBal);
							mBalanceMoney.setText("¥" + wa.AcctBal);
						}
						userMoney = wa.AcctBal;
					}
				}
					
			}
		});
	}

	@Override
	protected int setContentId() {
		return R.layout.activity_my_wallet;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the account count and balance are re-fetched; points and promote count keep their
		// earlier values.
		if (requestCode == 2001 && resultCode == 2002) {
			accountNumTask();
			myMoneyTask();
		} 
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void initFind() {
		mLayoutYouHuiMa = getView(R.id.you_hui_ma);
		mLayoutBackCard = getView(R.id.back_card);
		mLayoutIntegral = getView(R.id.integral);
		mLayoutTicket = getView(R.id.ticket);
		promote = getView(R.id.promote);
		tv_promote =getView(R.id.tv_promote);
		mLayoutBalanceMoney = getView(R.id.balance_money);
		// textView2, textView4 and textView6 receive the points, account count and balance
		// respectively.
		mIntegral = getView(R.id.textView2);
		mTicket = getView(R.id.textView4);
		mBalanceMoney = getView(R.id.textView6);

		mLayoutYouHuiMa.setOnClickListener(this);
		mLayoutBackCard.setOnClickListener(this);
		mLayoutIntegral.setOnClickListener(this);
		mLayoutTicket.setOnClickListener(this);
		promote.setOnClickListener(this);
		mLayoutBalanceMoney.setOnClickListener(this);
	}
}
