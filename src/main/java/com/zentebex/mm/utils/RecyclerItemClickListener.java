/*
 * Turns touches on a RecyclerView into item tap and long-press callbacks. Every intercepted event
 * goes through a GestureDetector: a tap is reported from onInterceptTouchEvent with the child
 * under the finger, and a long press is reported from the detector's own onLongPress. Because
 * onInterceptTouchEvent returns false every time, the RecyclerView keeps its own scrolling and the
 * item views still receive the touches.
 */
package com.zentebex.mm.utils;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Taps and long presses on a RecyclerView's items.
 */
public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {
	private final OnItemClickListener listener;
	private final GestureDetector gestureDetector;

	public interface OnItemClickListener {
		void onItemClick(View view, int position);

		void onItemLongClick(View view, int position);
	}

	public RecyclerItemClickListener(Context context, final RecyclerView recyclerView, OnItemClickListener listener) {
		this.listener = listener;
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				// Returning true here makes gestureDetector.onTouchEvent return true for the
				// ACTION_UP that ends a tap, which is the signal onInterceptTouchEvent waits for;
				// the other SimpleOnGestureListener callbacks it uses return false.
				return true;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				// The child is looked up again at the press position, because a long press fires
				// from the detector's timer and not from onInterceptTouchEvent.
				View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
				if (child != null) {
					RecyclerItemClickListener.this.listener.onItemLongClick(child, recyclerView.getChildAdapterPosition(child));
				}
			}
		});
	}

	@Override
	public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
		View child = rv.findChildViewUnder(e.getX(), e.getY());
		if (child != null && gestureDetector.onTouchEvent(e)) {
			listener.onItemClick(child, rv.getChildAdapterPosition(child));
		}
		return false;
	}

	@Override
	public void onTouchEvent(RecyclerView rv, MotionEvent e) {
	}

	@Override
	public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
	}
}
