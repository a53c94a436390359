/*
 * ExpandableListView that draws a header view from the caller over its top edge, kept in step with
 * the first visible group. The list registers itself as its own scroll listener, so each scroll of
 * a non-empty list calls refreshHeader, which positions the header and lets the
 * OnHeaderUpdateListener refill it; a listener passed to setOnScrollListener is stored and called
 * afterwards. The header is not a child: onMeasure and onLayout size and place it, and
 * dispatchDraw paints it over the rows when there are any.
 */
package com.zentebex.mm.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;

/**
 * ExpandableListView whose first visible group's header stays pinned at the top, pushed up by
 * the next group's row. Its own scroll tracking keeps working when callers set a scroll
 * listener: theirs is called from it.
 */
public class PinnedHeaderExpandableListView extends ExpandableListView implements AbsListView.OnScrollListener {

	public interface OnHeaderUpdateListener {
		View getPinnedHeader();

		void updatePinnedHeader(View headerView, int firstVisibleGroupPos);
	}

	private View header;
	private int headerWidth, headerHeight;
	private OnHeaderUpdateListener headerUpdateListener;
	private OnScrollListener scrollListener;
	private boolean headerGroupClickable = true;

	public PinnedHeaderExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Goes straight to super, because the override below only stores the caller's listener and
		// would never install this list's own scroll handling.
		super.setOnScrollListener(this);
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		scrollListener = l;
	}

	public void setOnHeaderUpdateListener(OnHeaderUpdateListener listener) {
		headerUpdateListener = listener;
		// The header view is asked for once, when the listener is set, and re-measured by the
		// requestLayout below.
		header = listener == null ? null : listener.getPinnedHeader();
		refreshHeader();
		requestLayout();
	}

	/** As setOnGroupClickListener; isHeaderGroupClickable false keeps taps on the pinned header from collapsing its group. */
	public void setOnGroupClickListener(OnGroupClickListener listener, boolean isHeaderGroupClickable) {
		headerGroupClickable = isHeaderGroupClickable;
		setOnGroupClickListener(listener);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (header != null) {
			measureChild(header, widthMeasureSpec, heightMeasureSpec);
			headerWidth = header.getMeasuredWidth();
			headerHeight = header.getMeasuredHeight();
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (header != null) {
			int top = header.getTop();
			// Keeps the top that refreshHeader last set and applies the newly measured width and
			// height.
			header.layout(0, top, headerWidth, top + headerHeight);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (header != null && getChildCount() > 0) {
			drawChild(canvas, header, getDrawingTime());
		}
	}

	private void refreshHeader() {
		if (header == null || getChildCount() == 0) {
			return;
		}
		int first = getFirstVisiblePosition();
		int group = getPackedPositionGroup(getExpandableListPosition(first));
		// Flat position of the next group's first row. If that row is on screen and its top lies
		// inside the header's height, the header is lifted by the overlap: with a 60 px header and
		// the next row's top at 20, top becomes 20 - 60 = -40.
		int next = getFlatListPosition(getPackedPositionForGroup(group + 1));
		int top = 0;
		View nextView = getChildAt(next - first);
		if (next > first && nextView != null && nextView.getTop() < headerHeight) {
			top = nextView.getTop() - headerHeight;
		}
		header.layout(0, top, headerWidth, top + headerHeight);
		// group is negative when the first visible position maps to no group, and then the
		// listener is not asked to refill the header.
		if (group >= 0 && headerUpdateListener != null) {
			headerUpdateListener.updatePinnedHeader(header, group);
		}
		header.setClickable(!headerGroupClickable);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (totalItemCount > 0) {
			refreshHeader();
		}
		if (scrollListener != null) {
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}
}
