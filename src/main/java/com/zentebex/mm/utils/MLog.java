package com.zentebex.mm.utils;

import android.util.Log;

/**
 * Debug log; the tag is a class or a context, named by its simple class name.
 */
public class MLog {
	public static boolean DEBUG = true;

	public static void d(Object tag, String msg) {
		if (DEBUG) Log.d(name(tag), msg);
	}

	public static void e(Object tag, String msg) {
		if (DEBUG) Log.e(name(tag), msg);
	}

	private static String name(Object tag) {
		return tag instanceof Class ? ((Class<?>) tag).getSimpleName() : tag.getClass().getSimpleName();
	}
}
