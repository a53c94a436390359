package com.zentebex.mm.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen density, read once by init, for dp to pixel sizes.
 */
public class LocalDisplay {
	public static float SCREEN_DENSITY = 1;

	public static void init(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		SCREEN_DENSITY = dm.density;
	}

	public static int dp2px(float dp) {
		return (int) (dp * SCREEN_DENSITY + 0.5f);
	}
}
