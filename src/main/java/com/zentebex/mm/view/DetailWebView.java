/*
 * Forwards each scroll change of the WebView to at most one listener, after the WebView's own
 * handling, so a screen can react to the page offsets; with no listener set it scrolls like a
 * plain WebView.
 */
package com.zentebex.mm.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * WebView that tells a listener where it scrolled.
 */
public class DetailWebView extends WebView {
	private OnJDScrollListener listener;

	public interface OnJDScrollListener {
		void onScroll(int l, int t, int oldl, int oldt);
	}

	public DetailWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnJDScrollListener(OnJDScrollListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (listener != null) {
			listener.onScroll(l, t, oldl, oldt);
		}
	}
}
