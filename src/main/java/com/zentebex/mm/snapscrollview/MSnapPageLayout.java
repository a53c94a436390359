/*
 * Stacks two pages that are each as tall as the layout and switches between them by scrolling the
 * whole layout. onInterceptTouchEvent takes a drag only when the shown page is at its edge.
 * onTouchEvent follows the finger and snaps on release. computeScroll drives the Scroller
 * animation that snapTo starts.
 */
package com.zentebex.mm.snapscrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Two pages one above the other, each as tall as this layout: pulling up at the bottom of the
 * first page moves to the second, pulling down at the top of the second moves back.
 */
public class MSnapPageLayout extends ViewGroup {
	private MProductDetailInfoPage top;
	private MProductContentPage bottom;
	private final Scroller scroller;
	private final int touchSlop;
	/**
	 * The y of the last ACTION_DOWN, recorded in onInterceptTouchEvent and read back in
	 * onTouchEvent.
	 */
	private float downY;
	/**
	 * 0 while the first page is shown, 1 for the second.
	 */
	private int page;

	public MSnapPageLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setSnapPages(MProductDetailInfoPage top, MProductContentPage bottom) {
		this.top = top;
		this.bottom = bottom;
		removeAllViews();
		addView(top.getRootView());
		addView(bottom.getRootView());
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Children are measured at exactly this layout's height, so each page fills the view.
		measureChildren(widthMeasureSpec, MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int h = b - t;
		for (int i = 0; i < getChildCount(); i++) {
			// Child i sits at i * height. With a height of 800, the pages span 0 to 800 and 800 to
			// 1600, and scrollY 800 shows the second page.
			getChildAt(i).layout(0, i * h, r - l, (i + 1) * h);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// No pages have been set yet, so touches stay with the children.
		if (top == null) {
			return false;
		}
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			float dy = ev.getY() - downY;
			// With a touch slop of 16 on page 0, a move of dy -20 is taken only if the first page
			// can scroll down no further.
			return page == 0 ? dy < -touchSlop && top.isAtBottom() : dy > touchSlop && bottom.isAtTop();
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
			// Any net upward drag goes to page 1, and anything else goes back to page 0.
			snapTo(ev.getY() - downY < 0 ? 1 : 0);
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			// On page 0, a dy of -300 gives a scroll of 300. The value is clamped between 0 and
			// the height.
			int y = (int) (page * getHeight() - (ev.getY() - downY));
			scrollTo(0, Math.max(0, Math.min(getHeight(), y)));
		}
		return true;
	}

	private void snapTo(int to) {
		page = to;
		// Animates from the current scrollY to the page's top over 300 ms.
		scroller.startScroll(0, getScrollY(), 0, to * getHeight() - getScrollY(), 300);
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(0, scroller.getCurrY());
			postInvalidate();
		}
	}

	/** A page of this layout. */
	public interface Page {
		View getRootView();
	}
}
