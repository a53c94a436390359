package com.zentebex.mm.area;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

/**
 * Shows a picker dialog at the bottom of the screen, as wide as the screen.
 */
public class ShowCityDialog {
	public static void initDialog(Activity activity, Dialog dialog) {
		dialog.show();
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = activity.getWindowManager().getDefaultDisplay().getWidth();
		window.setAttributes(lp);
	}
}
