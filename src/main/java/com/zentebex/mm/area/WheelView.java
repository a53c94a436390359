/*
 * Shows a list of strings as a vertical scroll of fixed-height text rows, with one blank row above
 * and one below. The view is sized to three rows, so the middle row marks the choice. When a touch
 * ends or a fling runs, a delayed settle task rounds the scroll to the nearest row, snaps to it
 * and reports the choice; setSeletion moves without reporting. selectedIndex counts the blank row,
 * and select keeps it within the real items and recolours every row.
 */
package com.zentebex.mm.area;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A picker wheel: three rows seen, the middle one chosen. Indices given to the listener count
 * the blank row above the first item (OFFSET), so item i is reported as i + 1. New items select
 * their first one and report it, so that wheels below can follow.
 */
public class WheelView extends ScrollView {
	public static final int OFFSET = 1;
	/**
	 * Rows on screen: 3 when OFFSET is 1.
	 */
	private static final int ROWS = OFFSET * 2 + 1;

	public interface OnWheelViewListener {
		void onSelected(int selectedIndex, String item);
	}

	public interface OnObjectToString {
		String onObjectToString(Object obj);
	}

	private final LinearLayout views;
	private final int itemHeight;
	private final List<String> items = new ArrayList<String>();
	/**
	 * Row index of the choice, counting the top blank row, so 1 is the first item.
	 */
	private int selectedIndex = OFFSET;
	private OnWheelViewListener listener;

	private final Runnable settle = new Runnable() {
		@Override
		public void run() {
			// Rounds to the nearest row. With 120-pixel rows, a scroll of 170 gives 1.42, so it
			// snaps to 120 and reports index 2, the second item.
			int index = Math.round(getScrollY() / (float) itemHeight);
			smoothScrollTo(0, index * itemHeight);
			select(index + OFFSET, true);
		}
	};

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setVerticalScrollBarEnabled(false);
		// 40 dp per row, converted to pixels for this screen's density.
		itemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
		views = new LinearLayout(context);
		views.setOrientation(LinearLayout.VERTICAL);
		addView(views);
	}

	public void setItems(List<String> list) {
		items.clear();
		items.addAll(list);
		fill();
	}

	public void setItems(List<?> list, OnObjectToString toString) {
		items.clear();
		for (Object o : list) {
			items.add(toString.onObjectToString(o));
		}
		fill();
	}

	private void fill() {
		views.removeAllViews();
		// Builds the item count plus two rows, leaving the first and last blank so the first and
		// last items can reach the middle row.
		for (int i = 0; i < items.size() + OFFSET * 2; i++) {
			TextView tv = new TextView(getContext());
			tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight));
			tv.setGravity(Gravity.CENTER);
			tv.setSingleLine(true);
			boolean blank = i < OFFSET || i >= items.size() + OFFSET;
			tv.setText(blank ? "" : items.get(i - OFFSET));
			views.addView(tv);
		}
		// Three rows high, whatever height the layout asked for.
		getLayoutParams().height = itemHeight * ROWS;
		// Scrolls to the first item without reporting, then reports it once so that a dependent
		// wheel can refill.
		setSeletion(0);
		select(OFFSET, true);
	}

	/** Shows list item position in the middle row. */
	public void setSeletion(final int position) {
		select(position + OFFSET, false);
		post(new Runnable() {
			@Override
			public void run() {
				// Posted because, before layout, the child has no height and scrollTo would be
				// clamped to 0.
				scrollTo(0, position * itemHeight);
			}
		});
	}

	public int getSeletedIndex() {
		return selectedIndex - OFFSET;
	}

	public String getSeletedItem() {
		return items.get(getSeletedIndex());
	}

	public void setOnWheelViewListener(OnWheelViewListener listener) {
		this.listener = listener;
	}

	private void select(int index, boolean report) {
		// With no items, nothing is selected or reported and selectedIndex keeps its old value.
		if (items.isEmpty()) {
			return;
		}
		// Clamped to the real items, so a settle that lands on the bottom blank row reports the
		// last item.
		selectedIndex = Math.max(OFFSET, Math.min(index, items.size() - 1 + OFFSET));
		for (int i = 0; i < views.getChildCount(); i++) {
			((TextView) views.getChildAt(i)).setTextColor(i == selectedIndex ? Color.parseColor("#0288ce") : Color.parseColor("#bbbbbb"));
		}
		if (report && listener != null) {
			listener.onSelected(selectedIndex, items.get(selectedIndex - OFFSET));
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
			// Any earlier settle is dropped, so only the latest release triggers one.
			removeCallbacks(settle);
			postDelayed(settle, 200);
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void fling(int velocityY) {
		// Flings travel a third as far. A fling starts while the release is being handled, after
		// onTouchEvent has posted its 200 ms settle, and replaces that with one 600 ms later.
		super.fling(velocityY / 3);
		removeCallbacks(settle);
		postDelayed(settle, 600);
	}
}
