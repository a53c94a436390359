/*
 * Shows the user's reviewed items in a ViewPager with two tab labels, each toggling an underline
 * view and the pager page. The pager holds a single ShowReview fragment built with HADREVIEW;
 * initData builds it and onRestart builds it again. Both the back key and the header back image
 * return to MainActivity with CLEAR_TOP and pagerPosition 3.
 */
package com.zentebex.mm.activity;

import android.app.Fragment;
import android.content.Intent;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.zentebex.mm.BaseActivity;
import com.zentebex.mm.MainActivity;
import com.zentebex.mm.R;
import com.zentebex.mm.fragment.other.ShowReview;

import java.util.ArrayList;
import java.util.List;

public class ShowCommentActivity extends BaseActivity {
	
	private TextView tv_hadReview,tv_waitReview;
	private View view_wait, view_had;
	
	private ViewPager reviewPager;
	/**
	 * The adapter reads this list on each getCount and getItem call, so clearing or refilling it
	 * changes what the pager reports.
	 */
	private List<Fragment> reviewFragment = new ArrayList<Fragment>();

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Each tab shows its own underline, hides the other and switches the pager page.
		case R.id.waitReview:
			view_wait.setVisibility(View.VISIBLE);
			view_had.setVisibility(View.GONE);
			reviewPager.setCurrentItem(1);
			break;
		case R.id.hadReview:
			view_wait.setVisibility(View.GONE);
			view_had.setVisibility(View.VISIBLE);
			reviewPager.setCurrentItem(0);
			break;
		default:
			break;
		}

	}

	@Override
	protected void onRestart() {
		// onRestart replaces the list contents with a new ShowReview before the activity restarts,
		// but the adapter is not told the data changed.
		reviewFragment.clear();
		ShowReview hadReviews=new ShowReview(ShowReview.HADREVIEW);
		reviewFragment.add(hadReviews);
		super.onRestart();
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		intent.setClass(mContext, MainActivity.class);
		// CLEAR_TOP brings back an existing MainActivity instance and removes the activities above
		// it, and the extra carries page position 3.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("pagerPosition", 3);
		startActivity(intent);
		super.onBackPressed();
	}

	@Override
	protected void initData() {
		tv_headName.setText("已评论");

		imgback.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning true for the other events keeps the touch gesture coming so ACTION_UP
				// arrives; the navigation happens on ACTION_UP, which returns false.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					Intent intent = new Intent();
					intent.setClass(mContext, MainActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("pagerPosition", 3);
					startActivity(intent);
					return false;
				}
				return true;
			}
		});

		tv_waitReview = getView(R.id.waitReview);
		tv_hadReview = getView(R.id.hadReview);
		view_wait = getView(R.id.view_wait);
		view_had = getView(R.id.view_had);
		
		tv_waitReview.setOnClickListener(this);
		tv_hadReview.setOnClickListener(this);
		
		reviewPager = getView(R.id.commentViewPager);
		reviewFragment.clear();
		ShowReview hadReviews = new ShowReview(ShowReview.HADREVIEW);
		reviewFragment.add(hadReviews);
		FragmentPagerAdapter fragmentPagerAdapter = new FragmentPagerAdapter(
				getFragmentManager()) {

			@Override
			public int getCount() {
				return reviewFragment.size();
			}

			@Override
			public Fragment getItem(int position) {
				return reviewFragment.get(position);
			}

		};
		reviewPager.setAdapter(fragmentPagerAdapter);

	}

	@Override
	protected int setContentId() {
		return R.layout.activity_comment_show;
	}
	
}
