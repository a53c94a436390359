/*
 * Hosts one order-list fragment in rl_order, chosen by the "status" intent extra: "1" unpaid
 * orders, "5" orders awaiting review, "7" orders awaiting receipt. Each branch also sets the
 * header title.
 */
package com.zentebex.mm.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.view.View;

import com.zentebex.mm.BaseActivity;
import com.zentebex.mm.R;
import com.zentebex.mm.fragment.other.MyOrderFragment;
import com.zentebex.mm.fragment.other.ShowReview;

/**
 * 公共主窗体
 * 
 */
public class PublicMainActivity extends BaseActivity {
	FragmentManager fragmentManager;

	@Override
	public void onClick(View v) {

	}

	@Override
	protected int setContentId() {
		return R.layout.activity_public_main;
	}

	@Override
	protected void initData() {
		fragmentManager = getFragmentManager();
		FragmentTransaction ft = fragmentManager.beginTransaction();
		String status = getIntent().getStringExtra("status");
		// The checks are separate ifs, but the values differ, so at most one fragment is added.
		if (status.equals("1")) {
			tv_headName.setText("待付款");
			MyOrderFragment unpaidOrders = new MyOrderFragment(1);
			ft.add(R.id.rl_order, unpaidOrders);
		}
		if (status.equals("5")) {
			tv_headName.setText("待评价");
			ShowReview waitReviews = new ShowReview(ShowReview.WAITREVIEW);
			ft.add(R.id.rl_order, waitReviews);
		}
		if (status.equals("7")) {
			tv_headName.setText("待收货");
			MyOrderFragment unreceivedOrders = new MyOrderFragment(7);
			ft.add(R.id.rl_order, unreceivedOrders);
		}
		// For any other status the transaction commits with no fragment and the header title is
		// not set here.
		ft.commit();
	}
}
