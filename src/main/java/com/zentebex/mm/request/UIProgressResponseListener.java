/*
 * Passes response progress to the main thread so that subclasses can touch views.
 */
package com.zentebex.mm.request;

import android.os.Handler;
import android.os.Looper;

/**
 * A ProgressResponseListener whose progress arrives on the main thread.
 */
public abstract class UIProgressResponseListener implements ProgressResponseListener {
	/**
	 * Bound to the main looper whatever thread builds the listener, so each report is posted there
	 * in order.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	@Override
	public void onResponseProgress(final long bytesRead, final long contentLength, final boolean done) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				onUIResponseProgress(bytesRead, contentLength, done);
			}
		});
	}

	public abstract void onUIResponseProgress(long bytesRead, long contentLength, boolean done);
}
