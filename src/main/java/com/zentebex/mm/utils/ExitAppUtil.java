package com.zentebex.mm.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the open screens so that exit() can close them all and end the process.
 */
public class ExitAppUtil {
	private static final ExitAppUtil instance = new ExitAppUtil();
	private final List<Activity> activities = new ArrayList<Activity>();

	public static ExitAppUtil getInstance() {
		return instance;
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	public void delActivity(Activity activity) {
		activities.remove(activity);
	}

	public void exit() {
		for (Activity activity : new ArrayList<Activity>(activities)) {
			activity.finish();
		}
		activities.clear();
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
