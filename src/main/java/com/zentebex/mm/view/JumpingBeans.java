/*
 * Builder for an animated suffix: once appendJumpingDots and build have been called, the TextView
 * shows the text it held at build time followed by zero to three dots, over and over; build
 * without appendJumpingDots leaves the text untouched.
 */
package com.zentebex.mm.view;

import android.animation.ValueAnimator;
import android.widget.TextView;

/**
 * "Loading..." with dots that come and go after a TextView's text.
 */
public class JumpingBeans {
	private final TextView textView;
	private boolean dots;

	private JumpingBeans(TextView textView) {
		this.textView = textView;
	}

	public static JumpingBeans with(TextView textView) {
		return new JumpingBeans(textView);
	}

	public JumpingBeans appendJumpingDots() {
		dots = true;
		return this;
	}

	public JumpingBeans build() {
		if (dots) {
			// The text is captured once, so later setText calls by the caller are overwritten on
			// the next frame.
			final CharSequence text = textView.getText();
			ValueAnimator animator = ValueAnimator.ofInt(0, 4);
			animator.setDuration(1300);
			animator.setRepeatCount(ValueAnimator.INFINITE);
			animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					// ofInt(0, 4) reaches 4 only at the very end of a cycle; clamping to 3 keeps
					// substring inside "...", so 0, 1, 2 and 3 dots each get about a quarter of
					// the 1300 ms.
					int n = Math.min(3, (Integer) animation.getAnimatedValue());
					textView.setText(text + "...".substring(0, n));
				}
			});
			animator.start();
		}
		return this;
	}
}
