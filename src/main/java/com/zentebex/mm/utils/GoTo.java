/*
 * Starts activities through Intents. Each extra is stored through the putExtra overload that
 * matches its runtime type. The flag variants either start in a new task or return to an existing
 * screen.
 */
package com.zentebex.mm.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.io.Serializable;

/**
 * Starts screens, putting each extra with its own type (String, int, Serializable...).
 */
public class GoTo {

	public static void go(Context context, Class<?> clazz) {
		context.startActivity(new Intent(context, clazz));
	}

	public static void go(Context context, Class<?> clazz, String key, Object value) {
		Intent intent = new Intent(context, clazz);
		// The value's type decides how it is stored, so the receiver must read it back with the
		// matching getter.
		put(intent, key, value);
		context.startActivity(intent);
	}

	public static void go(Context context, Class<?> clazz, String key1, Object value1, String key2, Object value2) {
		Intent intent = new Intent(context, clazz);
		put(intent, key1, value1);
		put(intent, key2, value2);
		context.startActivity(intent);
	}

	/**
	 * Takes only String extras. FLAG_ACTIVITY_NEW_TASK allows the start from a context that is not
	 * an Activity.
	 */
	public static void goForNewTask(Context context, Class<?> clazz, String key1, String value1, String key2,
			String value2) {
		Intent intent = new Intent(context, clazz);
		intent.putExtra(key1, value1);
		intent.putExtra(key2, value2);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static void goForResult(Activity activity, Class<?> clazz, int requestCode) {
		activity.startActivityForResult(new Intent(activity, clazz), requestCode);
	}

	/** Back to clazz with the screens above it closed, as from "go shopping" on an empty page. */
	public static void goWithNewTask(Context context, Class<?> clazz) {
		Intent intent = new Intent(context, clazz);
		// SINGLE_TOP makes an existing instance receive the intent instead of being created again.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		context.startActivity(intent);
	}

	private static void put(Intent intent, String key, Object value) {
		if (value instanceof Integer) {
			intent.putExtra(key, (Integer) value);
		} else if (value instanceof Boolean) {
			intent.putExtra(key, (Boolean) value);
		} else if (value instanceof String || value == null) {
			intent.putExtra(key, (String) value);
		} else {
			// Any other value must be Serializable; otherwise the cast throws ClassCastException.
			intent.putExtra(key, (Serializable) value);
		}
	}
}
