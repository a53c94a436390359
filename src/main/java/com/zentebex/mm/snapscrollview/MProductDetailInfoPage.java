package com.zentebex.mm.snapscrollview;

import android.content.Context;
import android.view.View;

import com.zentebex.mm.R;

/**
 * The product page's first page; it is at its bottom when its scroll view can go no further.
 */
public class MProductDetailInfoPage implements MSnapPageLayout.Page {
	private final View rootView;

	public MProductDetailInfoPage(Context context, View rootView) {
		this.rootView = rootView;
	}

	@Override
	public View getRootView() {
		return rootView;
	}

	public boolean isAtBottom() {
		View scroll = rootView.findViewById(R.id.product_scrollview);
		return !(scroll == null ? rootView : scroll).canScrollVertically(1);
	}
}
