package com.zentebex.mm.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.animation.AnimationUtils;

import com.zentebex.mm.R;

/**
 * The "loading" dialog shown while a request runs. There is one at a time: asking for it on
 * another screen replaces the one before.
 */
public class CustomProgressDialog extends Dialog {
	private static CustomProgressDialog current;

	public CustomProgressDialog(Context context) {
		super(context, R.style.CustomProgressDialog);
		setContentView(R.layout.custom_progress_dialog);
		getWindow().getAttributes().gravity = Gravity.CENTER;
	}

	public static CustomProgressDialog getInstance(Context context) {
		if (current == null || current.getContext() != context) {
			dissDialog();
			current = new CustomProgressDialog(context);
		}
		return current;
	}

	public static CustomProgressDialog createDialog(Context context) {
		return getInstance(context);
	}

	public void showDialog() {
		Context context = getContext();
		if (!(context instanceof Activity) || !((Activity) context).isFinishing()) {
			show();
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		findViewById(R.id.loadingImg).startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.progress_round));
	}

	public static void dissDialog() {
		if (current != null) {
			if (current.isShowing()) {
				try {
					current.dismiss();
				} catch (RuntimeException e) {
					// its screen is gone already
				}
			}
			current = null;
		}
	}
}
