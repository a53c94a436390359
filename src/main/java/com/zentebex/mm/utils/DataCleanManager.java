package com.zentebex.mm.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Clears cache folders.
 */
public class DataCleanManager {

	/** The app's cache on external storage, when that storage is mounted. */
	public static void cleanExternalCache(Context context) {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			deleteFilesByDirectory(context.getExternalCacheDir());
		}
	}

	/** Deletes the files directly inside directory; the folder and its sub-folders stay. */
	public static void deleteFilesByDirectory(File directory) {
		if (directory != null && directory.isDirectory()) {
			for (File item : directory.listFiles()) {
				if (item.isFile()) {
					item.delete();
				}
			}
		}
	}
}
