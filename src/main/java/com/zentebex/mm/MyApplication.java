/*
 * Sets up process-wide services once, when the application starts. These are a static handle to
 * itself, the greenDAO session on database result-db, the crash handler and two push clients.
 */
package com.zentebex.mm;

import android.app.Application;
import android.content.Context;

import com.zentebex.mm.db.DaoMaster;
import com.zentebex.mm.db.DaoSession;
import com.zentebex.mm.utils.Constant;
import com.zentebex.mm.utils.Crash;
import com.xiaomi.mipush.sdk.MiPushClient;

import cn.jpush.android.api.JPushInterface;

/**
 * The application: the greenDAO session of the cached replies, the crash handler, and push.
 */
public class MyApplication extends Application {
	private static MyApplication application;
	private DaoSession daoSession;

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first so that getApplication and getAppContext work for everything below; called
		// before onCreate, getAppContext throws on the null field.
		application = this;
		// DevOpenHelper creates the tables on first open and drops them on a schema upgrade; this
		// one session serves the whole process.
		daoSession = new DaoMaster(new DaoMaster.DevOpenHelper(this, "result-db").getWritableDb()).newSession();
		Crash.getInstance().init(this);
		JPushInterface.init(this);
		MiPushClient.registerPush(this, Constant.MI_PUSH_APPID, Constant.MI_PUSH_APPKEY);
	}

	public static MyApplication getApplication() {
		return application;
	}

	public static Context getAppContext() {
		return application.getApplicationContext();
	}

	public DaoSession getDaoSession() {
		return daoSession;
	}
}
