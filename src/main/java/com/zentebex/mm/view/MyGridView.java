package com.zentebex.mm.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A GridView as tall as all its rows, for use inside another scrolling list. Cells that set
 * their own size while it measures them ask for no new layout pass.
 */
public class MyGridView extends GridView {
	private boolean measuring;

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measuring = true;
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
		measuring = false;
	}

	@Override
	public void requestLayout() {
		if (!measuring) super.requestLayout();
	}
}
