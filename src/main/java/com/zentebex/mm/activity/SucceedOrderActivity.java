/*
 * Confirms a finished order, using the order code, prices and payment method passed in the
 * launching Intent. The payment method picks the title, amount label and image: one fixed label
 * means payment on delivery, and any other value is treated as already paid. Two buttons open the
 * order detail or the main screen, and the header back image returns to MainActivity at page
 * position 2.
 */
package com.zentebex.mm.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentebex.mm.BaseActivity;
import com.zentebex.mm.MainActivity;
import com.zentebex.mm.R;
import com.zentebex.mm.utils.MyUtils;

public class SucceedOrderActivity extends BaseActivity {
	private TextView orderCode, money, state, payMoney, tv_payLabel, detail, tv_backHome;
	private ImageView img;

	@Override
	protected void initData() {
		img = getView(R.id.img);
		orderCode = getView(R.id.order_code);
		money = getView(R.id.money);
		state = getView(R.id.state);
		payMoney = getView(R.id.pay_money);
		tv_payLabel = getView(R.id.textview);
		detail = getView(R.id.check_detail);
		tv_backHome = getView(R.id.text1);

		Intent it = getIntent();
		ordercode = it.getStringExtra("ordercode");
		String MarketPrice = it.getStringExtra("MarketPrice");
		String payway = it.getStringExtra("payway");
		String price = it.getStringExtra("price");
		
		// Only the exact "货到付款" label gets the order-placed texts and image; every other payway
		// gets the paid ones.
		if (payway.equals("货到付款")) {
			tv_headName.setText("订单成功");
			tv_payLabel.setText("还需支付");
			img.setBackgroundResource(R.drawable.succeed_order);
		} else {
			tv_headName.setText("支付成功");
			tv_payLabel.setText("支付金额");
			img.setBackgroundResource(R.drawable.succeed_pay);
		}
		orderCode.setText("" + ordercode);

		Log.d("succeedorder-", "MarketPrice----" + MarketPrice);
		Log.d("succeedorder-", "price----" + price);

		// Both amounts go through MyUtils.DecimalFormatPrice before the "¥" sign is added.
		money.setText("¥" + MyUtils.DecimalFormatPrice(MarketPrice) + "");
		state.setText(payway);
		payMoney.setText("¥" + MyUtils.DecimalFormatPrice(price) + "");

		detail.setOnClickListener(this);
		tv_backHome.setOnClickListener(this);
		// 回退
		imgback.setOnTouchListener(new View.OnTouchListener() {

			@Override
			@SuppressLint("ClickableViewAccessibility")
			public boolean onTouch(View v, MotionEvent event) {
				// Non-UP events return true so the gesture continues; ACTION_UP opens MainActivity
				// with CLEAR_TOP and page position 2.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					Intent intent = new Intent();
					intent.setClass(mContext, MainActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("pagerPosition", 2);
					startActivity(intent);
					return false;
				}
				return true;
			}

		});
	}

	@Override
	public void onBackPressed() {
		// Leaving with the back key reports result code -1000 to the activity that started this
		// one.
		setResult(-1000);
		super.onBackPressed();
	}

	String ordercode;
	/**
	 * One Intent is reused for both buttons, so an "ordercode" extra added by a detail click stays
	 * on it when the home button is pressed later.
	 */
	Intent intent = new Intent();

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.check_detail:
			intent.setClass(mContext, MyOrderDetailActivity.class);
			intent.putExtra("ordercode", ordercode + "");
			startActivity(intent);
			break;
		case R.id.text1:// 回首页
			intent.setClass(mContext, MainActivity.class);
			startActivity(intent);
			break;
		default:
			break;

		}

	}

	@Override
	protected int setContentId() {
		return R.layout.activity_succeed_order;
	}

}
