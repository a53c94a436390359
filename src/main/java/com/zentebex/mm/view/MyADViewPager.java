/*
 * Builds a banner carousel in a host layout. createADView inflates the pager and indicator row and
 * must run before setIndicatorCenter or setData, which use them. setData binds one click listener
 * per page, an adapter over the given views, a page listener that jumps from the padding copies to
 * the real pages, and the auto-turn Runnable posted on a Handler. The cycle and wheel flags are
 * read inside setData and by the Runnable, so set them before setData.
 */
package com.zentebex.mm.view;

import android.app.Activity;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zentebex.mm.R;
import com.zentebex.mm.bean.Banner;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner carousel inside a host layout. setData takes the banners' views padded with a copy of
 * the last one first and the first one last, so that with cycle on the pager wraps round; with
 * wheel on it turns by itself every time ms.
 */
public class MyADViewPager {
	private final Activity activity;
	private final LinearLayout host;
	private ViewPager viewPager;
	private LinearLayout indicatorLayout;
	private final List<ImageView> indicators = new ArrayList<ImageView>();
	private boolean cycle, wheel;
	private int time = 3000;
	private final Handler handler = new Handler();

	public interface ImageCycleViewListener {
		void onImageClick(Banner info, int position, View imageView);
	}

	/**
	 * Advances one page and re-posts itself every time ms while wheel is true and there are at
	 * least two pages; once wheel is false it stops re-posting.
	 */
	private final Runnable turn = new Runnable() {
		@Override
		public void run() {
			if (wheel && viewPager.getAdapter() != null && viewPager.getAdapter().getCount() > 1) {
				viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
				handler.postDelayed(this, time);
			}
		}
	};

	public MyADViewPager(Activity activity, LinearLayout host) {
		this.activity = activity;
		this.host = host;
	}

	public void createADView() {
		host.removeAllViews();
		View content = LayoutInflater.from(activity).inflate(R.layout.view_cycle_viewpager_contet, host, false);
		host.addView(content);
		viewPager = (ViewPager) content.findViewById(R.id.viewPager);
		indicatorLayout = (LinearLayout) content.findViewById(R.id.layout_viewpager_indicator);
	}

	public void setCycle(boolean cycle) {
		this.cycle = cycle;
	}

	public void setWheel(boolean wheel) {
		this.wheel = wheel;
	}

	public boolean isWheel() {
		return wheel;
	}

	public void setTime(int time) {
		this.time = time;
	}

	public void setIndicatorCenter() {
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) indicatorLayout.getLayoutParams();
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		indicatorLayout.setGravity(Gravity.CENTER);
	}

	public void setData(final List<ImageView> views, final List<Banner> infos, final ImageCycleViewListener listener) {
		indicators.clear();
		indicatorLayout.removeAllViews();
		for (int i = 0; i < infos.size(); i++) {
			View v = LayoutInflater.from(activity).inflate(R.layout.view_cycle_viewpager_indicator, indicatorLayout, false);
			indicators.add((ImageView) v.findViewById(R.id.image_indicator));
			indicatorLayout.addView(v);
		}
		for (int i = 0; i < views.size(); i++) {
			// With cycle on, view i shows banner (i + n - 1) % n: for 3 banners in 5 views, view 0
			// maps to banner 2, views 1 to 3 to banners 0 to 2, and view 4 to banner 0.
			final int index = cycle ? (i + infos.size() - 1) % infos.size() : i;
			views.get(i).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onImageClick(infos.get(index), index, v);
				}
			});
		}
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return views.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				View v = views.get(position);
				// addView throws for a child that already has a parent, so a view still attached
				// from an earlier instantiation or pager is detached first.
				if (v.getParent() != null) {
					((ViewGroup) v.getParent()).removeView(v);
				}
				container.addView(v);
				return v;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				int last = views.size() - 1;
				// A padding page jumps, without animation, to the real page it copies: position 0
				// copies the last banner at last - 1, position last copies the first at 1. The
				// jump fires onPageSelected again, and that call updates the indicator.
				if (cycle && position == 0) {
					viewPager.setCurrentItem(last - 1, false);
				} else if (cycle && position == last) {
					viewPager.setCurrentItem(1, false);
				} else {
					select(cycle ? position - 1 : position);
				}
			}
		});
		// Starts on the first real banner, page 1 when cycle pads the list, and marks indicator 0
		// directly.
		viewPager.setCurrentItem(cycle ? 1 : 0, false);
		select(0);
		// Removing the pending turn first stops a second setData from running two auto-turn loops
		// at once.
		handler.removeCallbacks(turn);
		if (wheel) {
			handler.postDelayed(turn, time);
		}
	}

	private void select(int index) {
		for (int i = 0; i < indicators.size(); i++) {
			indicators.get(i).setImageResource(i == index ? R.drawable.icon_point_pre : R.drawable.icon_point);
		}
	}
}
