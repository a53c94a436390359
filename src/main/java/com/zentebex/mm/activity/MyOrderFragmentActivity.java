/*
 * Shows the user's orders as three swipeable pages, each a MyOrderFragment built with its own
 * order-type code, under a row of tab layouts that each have a small marker view. Tab clicks and
 * page swipes both go through the same state methods, which show one marker and hide the rest, so
 * the marker follows the visible page however the user moves. Leaving by the back key or the back
 * image restarts MainActivity with CLEAR_TOP and a pagerPosition extra of 3.
 */
package com.zentebex.mm.activity;

import android.app.Fragment;
import android.content.Intent;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.zentebex.mm.BaseActivity;
import com.zentebex.mm.MainActivity;
import com.zentebex.mm.R;
import com.zentebex.mm.fragment.other.MyOrderFragment;

import java.util.ArrayList;
import java.util.List;

public class MyOrderFragmentActivity extends BaseActivity {
	
	
	ViewPager orderViewPager;
	List<Fragment> listFragment;
	private LinearLayout mLayoutAllOrder, mLayoutCancelOrder, mLayoutWaitOrder, mLayoutAlreadyOrder,linearlayout;
	private View mViewAll, mViewCancel, mViewWait, mViewAlready;
	
	@Override
	public void onClick(View v) {
		// Each tab id maps to a pager index (all 0, wait 1, already 2); the cancel layout never
		// gets this listener, so it never arrives here.
		switch (v.getId()) {
		case R.id.layout_all_order:
			allOrderState();
			orderViewPager.setCurrentItem(0);
			break;
		case R.id.layout_wait_order:
			orderWaitState();
			orderViewPager.setCurrentItem(1);
			break;
		case R.id.layout_already_order:
			alreadyOrderState();
			orderViewPager.setCurrentItem(2);
			break;

		}
	}


	@Override
	protected void initData() {
		// initFind must run first: the page-change listener added in init calls the state methods,
		// which use the marker views found in initFind.
		initFind();
		init();
		
	}
	@Override
	protected int setContentId() {
		return R.layout.activity_order;
	}

	@Override
	public void onBackPressed() {
		// CLEAR_TOP finishes any activities stacked above an existing MainActivity instead of
		// adding a new copy on top; super then closes this screen.
		Intent intent=new Intent();
		intent.setClass(mContext, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("pagerPosition", 3);
		startActivity(intent);
		
		super.onBackPressed();
	}
	
	protected void initFind() {
		imgback.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only the release starts MainActivity; returning true for the other actions
				// consumes the press so the listener keeps getting the gesture until its release.
				if(event.getAction() == MotionEvent.ACTION_UP){
					Intent intent=new Intent();
					intent.setClass(mContext, MainActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("pagerPosition", 3);
					startActivity(intent);
					return false;
				}
				return true;
			}
		});

		linearlayout=getView(R.id.linearlayout);
		mLayoutAllOrder = getView(R.id.layout_all_order);
		mLayoutCancelOrder = getView(R.id.layout_cancel_order);
		mLayoutWaitOrder = getView(R.id.layout_wait_order);
		mLayoutAlreadyOrder = getView(R.id.layout_already_order);

		mViewAll = getView(R.id.all_order);
		mViewCancel = getView(R.id.cancel_order);
		mViewWait = getView(R.id.wait_order);
		mViewAlready = getView(R.id.already_order);

		mLayoutAllOrder.setOnClickListener(this);
		mLayoutWaitOrder.setOnClickListener(this);
		mLayoutAlreadyOrder.setOnClickListener(this);
		
		// Matches the pager's default page 0 before any tab or swipe event arrives.
		mViewAll.setVisibility(View.VISIBLE);

	}

	private void init() {
		tv_headName.setText("我的订单");
		
		orderViewPager=getView(R.id.orderviewpager);
		
		listFragment=new ArrayList<Fragment>();

		
		// List order sets the page index: index 0 holds type 0, index 1 type 3, index 2 type 4,
		// and both switch statements depend on that order.
		MyOrderFragment allOrders = new MyOrderFragment(0);//订单类型（0：全部，3：待发货，4：已完成）
		listFragment.add(allOrders);

		new MyOrderFragment(1);

		MyOrderFragment waitOrders = new MyOrderFragment(3);
		listFragment.add(waitOrders);

		MyOrderFragment doneOrders = new MyOrderFragment(4);
		listFragment.add(doneOrders);

		// The adapter serves fragments from the prebuilt list, so count and order come straight
		// from listFragment.
		FragmentPagerAdapter adapter=new FragmentPagerAdapter(getFragmentManager()) {
			
			@Override
			public int getCount() {
				return listFragment.size();
			}
			
			@Override
			public Fragment getItem(int position) {
				return listFragment.get(position);
			}
		};
		
		orderViewPager.setAdapter(adapter);

		// With three pages, a limit of 3 keeps every page's fragment alive, so switching tabs does
		// not rebuild them.
		orderViewPager.setOffscreenPageLimit(3);
		
		orderViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// Swipes land here, and positions follow the list order, so the marker moves with
				// the page as it does for tab clicks.
				switch (position) {
				case 0:
					allOrderState();
					break;
				case 1:
					orderWaitState();
					break;
				case 2:
					alreadyOrderState();
					break;
				}
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});

	}

	/**
	 * Each state method sets all four markers, so exactly one is visible after any call.
	 */
	private void allOrderState() {
		mViewAll.setVisibility(View.VISIBLE);
		mViewCancel.setVisibility(View.GONE);
		mViewWait.setVisibility(View.GONE);
		mViewAlready.setVisibility(View.GONE);
	}

	private void orderCancelState() {
		mViewAll.setVisibility(View.GONE);
		mViewCancel.setVisibility(View.VISIBLE);
		mViewWait.setVisibility(View.GONE);
		mViewAlready.setVisibility(View.GONE);
	}

	private void orderWaitState() {
		mViewAll.setVisibility(View.GONE);
		mViewCancel.setVisibility(View.GONE);
		mViewWait.setVisibility(View.VISIBLE);
		mViewAlready.setVisibility(View.GONE);
	}

	private void alreadyOrderState() {
		mViewAll.setVisibility(View.GONE);
		mViewCancel.setVisibility(View.GONE);
		mViewWait.setVisibility(View.GONE);
		mViewAlready.setVisibility(View.VISIBLE);
	}
	
}
