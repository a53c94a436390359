/*
 * RadioButton whose compound drawables, read from its own styleable attributes, are all drawn as
 * squares of drawableSize pixels instead of at their intrinsic size.
 */
package com.zentebex.mm.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.zentebex.mm.R;

/**
 * RadioButton whose compound drawables (drawableTop/Left/Right/Bottom) are drawn at drawableSize.
 */
public class MyRadioButton extends RadioButton {
	private int drawableSize;

	public MyRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MyRadioButton);
		drawableSize = a.getDimensionPixelSize(R.styleable.MyRadioButton_drawableSize, 0);
		Drawable left = a.getDrawable(R.styleable.MyRadioButton_drawableLeft);
		Drawable top = a.getDrawable(R.styleable.MyRadioButton_drawableTop);
		Drawable right = a.getDrawable(R.styleable.MyRadioButton_drawableRight);
		Drawable bottom = a.getDrawable(R.styleable.MyRadioButton_drawableBottom);
		a.recycle();
		setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
	}

	@Override
	public void setCompoundDrawablesWithIntrinsicBounds(Drawable left, Drawable top, Drawable right, Drawable bottom) {
		// With drawableSize 0 or unset this falls back to intrinsic sizing; any call made before
		// the constructor has read drawableSize also sees 0 and falls back.
		if (drawableSize <= 0) {
			super.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
			return;
		}
		for (Drawable d : new Drawable[] { left, top, right, bottom }) {
			if (d != null) {
				// Each non-null drawable gets square bounds at the origin, for example 0, 0, 24,
				// 24 for a drawableSize of 24 px, whatever its intrinsic size, and
				// setCompoundDrawables then uses those bounds as given.
				d.setBounds(0, 0, drawableSize, drawableSize);
			}
		}
		setCompoundDrawables(left, top, right, bottom);
	}
}
