package com.zentebex.mm.utils;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

/**
 * JSON into beans. A nested object or array read into a String field stays as its JSON text (the
 * envelope's data is parsed a second time), numbers fill String fields, unknown keys are passed
 * over, and empty or broken input gives null.
 */
public class JSONHelper {

	public static <T> T parseObject(String json, Class<T> clazz) {
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		try {
			return JSON.parseObject(json, clazz);
		} catch (RuntimeException e) {
			Log.e("JSONHelper", "parseObject " + clazz.getSimpleName() + ": " + e);
			return null;
		}
	}

	public static <T> List<T> parseCollection(String json, Class<T> clazz) {
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		try {
			List<T> list = JSON.parseArray(json, clazz);
			return list == null ? null : new ArrayList<T>(list);
		} catch (RuntimeException e) {
			Log.e("JSONHelper", "parseCollection " + clazz.getSimpleName() + ": " + e);
			return null;
		}
	}
}
