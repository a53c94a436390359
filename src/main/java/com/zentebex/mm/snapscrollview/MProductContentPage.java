package com.zentebex.mm.snapscrollview;

import android.content.Context;
import android.view.View;

/**
 * The product page's second page (description, parameters, reviews); the shown tab tells
 * through setIsTop whether its content is scrolled to the top.
 */
public class MProductContentPage implements MSnapPageLayout.Page {
	private static boolean isTop = true;
	private final View rootView;

	public MProductContentPage(Context context, View rootView) {
		this.rootView = rootView;
	}

	public static void setIsTop(boolean top) {
		isTop = top;
	}

	public boolean isAtTop() {
		return isTop;
	}

	@Override
	public View getRootView() {
		return rootView;
	}
}
