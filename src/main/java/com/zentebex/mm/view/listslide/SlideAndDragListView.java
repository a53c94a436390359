/*
 * ListView whose rows can be dragged left to reveal a strip of menu buttons. setAdapter wraps the
 * caller's adapter so each row is a FrameLayout with the buttons underneath and the caller's view
 * on top, and the touch handlers move only that top view. onInterceptTouchEvent records the row
 * under the finger and claims the gesture once it turns horizontal; onTouchEvent then drags the
 * row and, on release, snaps it open or shut. open holds the row left open, and touching another
 * row or tapping through the list-item listener closes it.
 */
package com.zentebex.mm.view.listslide;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView whose rows slide sideways to show the Menu's buttons. A button's listener answers
 * what the row does: Menu.ITEM_SCROLL_BACK closes it, Menu.ITEM_DELETE_FROM_BOTTOM_TO_TOP closes
 * it and the list follows when its data loses the row.
 */
public class SlideAndDragListView extends ListView {

	public interface OnListItemClickListener {
		void onListItemClick(View v, int position);
	}

	public interface OnMenuItemClickListener {
		int onMenuItemClick(View v, int itemPosition, int buttonPosition, int direction);
	}

	private Menu menu;
	private ListAdapter inner;
	private OnMenuItemClickListener menuListener;
	private final int touchSlop;
	private float downX, downY;
	/**
	 * sliding is the top view of the row under the current gesture and open the one left open;
	 * sliding_ is true only while this list owns a horizontal drag.
	 */
	private View sliding, open;
	private boolean sliding_;

	public SlideAndDragListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setMenu(Menu menu) {
		this.menu = menu;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		menuListener = listener;
	}

	public void setOnListItemClickListener(final OnListItemClickListener listener) {
		setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (open != null) {
					close();
				} else {
					listener.onListItemClick(view, position);
				}
			}
		});
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		inner = adapter;
		super.setAdapter(adapter == null ? null : new Wrapper());
	}

	/**
	 * Total button width in pixels: the dp widths summed, times density, so two 80 dp buttons at
	 * density 2 give 320 px. It is reached only after onInterceptTouchEvent has checked that menu
	 * is set.
	 */
	private float menuWidth() {
		float dp = 0;
		for (MenuItem item : menu.items) {
			dp += item.width;
		}
		return dp * getResources().getDisplayMetrics().density;
	}

	private void close() {
		if (open != null) {
			open.animate().translationX(0).setDuration(150);
			open = null;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
			sliding_ = false;
			int pos = pointToPosition((int) downX, (int) downY);
			View row = pos == INVALID_POSITION ? null : getChildAt(pos - getFirstVisiblePosition());
			// Child 1 of a wrapped row is the caller's view, added after the button strip, so it
			// is the view that slides.
			sliding = row == null ? null : ((ViewGroup) row).getChildAt(1);
			if (open != null && open != sliding) {
				close();
			}
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && menu != null && sliding != null) {
			// The gesture is claimed only after it passes the touch slop and moves more sideways
			// than vertically, so vertical scrolls stay with the ListView.
			if (Math.abs(ev.getX() - downX) > touchSlop && Math.abs(ev.getX() - downX) > Math.abs(ev.getY() - downY)) {
				sliding_ = true;
				return true;
			}
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!sliding_) {
			return super.onTouchEvent(ev);
		}
		float width = menuWidth();
		// A row that is already open starts at -width, so dragging right from it closes it; x is
		// clamped to the range -width to 0. With width 320, an open row and the finger moved +100,
		// x is -320 + 100 = -220.
		float base = sliding == open ? -width : 0;
		float x = Math.max(-width, Math.min(0, base + ev.getX() - downX));
		if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			sliding.setTranslationX(x);
		} else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
			// Release snaps by half the menu: -220 of 320 is past -160 and opens, while -100
			// closes.
			boolean opens = x < -width / 2;
			sliding.animate().translationX(opens ? -width : 0).setDuration(150);
			open = opens ? sliding : null;
			sliding_ = false;
		}
		return true;
	}

	/** Each row: the menu's buttons at the right, behind the caller's row view. */
	private class Wrapper extends BaseAdapter {
		private int count;

		Wrapper() {
			// count is cached and refreshed only through notifyDataSetChanged, which the observer
			// on the inner adapter triggers; waitForRemoval compares the live inner count against
			// the cached one to know when to refresh.
			count = inner.getCount();
			inner.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					notifyDataSetChanged();
				}
			});
		}

		@Override
		public void notifyDataSetChanged() {
			count = inner.getCount();
			super.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return count;
		}

		@Override
		public Object getItem(int position) {
			return inner.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return inner.getItemId(position);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			FrameLayout row = new FrameLayout(getContext());
			LinearLayout buttons = new LinearLayout(getContext());
			buttons.setGravity(Gravity.RIGHT);
			if (menu != null) {
				row.setBackgroundDrawable(menu.background);
				for (int i = 0; i < menu.items.size(); i++) {
					MenuItem item = menu.items.get(i);
					TextView button = new TextView(getContext());
					button.setText(item.text);
					button.setTextColor(item.textColor);
					button.setGravity(Gravity.CENTER);
					button.setBackgroundDrawable(item.background);
					final int buttonPosition = i;
					final int direction = item.direction;
					button.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							int what = menuListener == null ? Menu.ITEM_NOTHING
									: menuListener.onMenuItemClick(v, position, buttonPosition, direction);
							if (what != Menu.ITEM_NOTHING) {
								close();
							}
							if (what == Menu.ITEM_DELETE_FROM_BOTTOM_TO_TOP) {
								// The cached count at click time is the baseline, and the removal
								// counts as done as soon as the inner adapter reports a different
								// size.
								waitForRemoval(count);
							}
						}
					});
					buttons.addView(button, new LinearLayout.LayoutParams(
							(int) (item.width * getResources().getDisplayMetrics().density),
							LinearLayout.LayoutParams.MATCH_PARENT));
				}
			}
			// The caller's view is created fresh each time, without a convertView, and added after
			// the strip so it lies on top of the buttons.
			View content = inner.getView(position, null, row);
			row.addView(buttons, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT));
			row.addView(content);
			return row;
		}

		/** The caller removes the row once its server answers; the list follows then. */
		private void waitForRemoval(final int before) {
			// Polls every 100 ms for at most 50 runs, about 5 s, and refreshes the list once the
			// inner count changes; if it never changes, polling stops without a refresh.
			postDelayed(new Runnable() {
				int tries = 50;

				@Override
				public void run() {
					if (inner.getCount() != before) {
						notifyDataSetChanged();
					} else if (--tries > 0) {
						postDelayed(this, 100);
					}
				}
			}, 100);
		}
	}
}
