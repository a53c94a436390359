/*
 * Makes the activity passed to the constructor draw its content under the status bar.
 * setNoStatusBar only removes the space reserved for the bar. setStatusBarColor also adds a
 * bar-high colored view and pads the content below it.
 */
package com.zentebex.mm.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

/**
 * 沉浸状态栏
 * 
 */
public class StatusBarSet {

	private Activity act;

	public StatusBarSet(Activity act) {
		this.act = act;
	}

	@SuppressLint("InlinedApi")
	public void setNoStatusBar() {
		act.getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

		ViewGroup mContentView = (ViewGroup) act
				.findViewById(Window.ID_ANDROID_CONTENT);

		// If the content frame is empty, nothing is changed; otherwise its top view stops
		// reserving room for the bar.
		View mChildView = mContentView.getChildAt(0);
		if (mChildView != null) {
			ViewCompat.setFitsSystemWindows(mChildView, false);
		}
	}

	/**
	 * 设置状态栏颜色，仅在api 19及以上生效。
	 * @param color 目前只支持 -1:全透明和指定颜色2种效果
	 */
	public void setStatusBarColor(int color) {
		// Opaque white is also -1 as an int, so it comes out fully transparent too.
		if(color == -1){
			color = Color.parseColor("#00000000"); 
		}
		if (Build.VERSION.SDK_INT >= 19) {
			// 使statusbar背后的预留空间填充状态栏颜色.
			act.getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			
			// 为statusbar预留空间设置颜色.
			View statusView = createStatusView(color);
			ViewGroup decorView = (ViewGroup) act.getWindow().getDecorView();
			decorView.addView(statusView);
			// 设置根布局的参数
			ViewGroup rootView = (ViewGroup) ((ViewGroup) act
					.findViewById(android.R.id.content)).getChildAt(0);
			// Together these pad the root view by the bar's height and keep its children out of
			// that padding, so content starts below the colored view.
			rootView.setFitsSystemWindows(true);
			rootView.setClipToPadding(true);
		}
	}

	/**
	 * 创建与状态栏等高的色块
	 * @param color 色块颜色
	 */
	private View createStatusView(int color) {
		// 得到状态栏高度
		
		int resourceId = act.getResources().getIdentifier("status_bar_height",
                "dimen", "android");
		
		// The height comes from the platform's own status_bar_height dimension, found by name in
		// the android package.
		int statusBarHeight = act.getResources().getDimensionPixelSize(resourceId);
		View statusView = new View(act);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight);
		statusView.setLayoutParams(params);
		statusView.setBackgroundColor(color);
		return statusView;
	}

}
