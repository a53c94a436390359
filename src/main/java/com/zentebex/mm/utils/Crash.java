/*
 * Replaces the process-wide default uncaught-exception handler so a crash can show a toast, write
 * a report to external storage and exit the app. init must be called before any crash to record
 * the context and the previous handler. On a crash, uncaughtException calls handleException, which
 * gathers device details with collectPhoneInfo and then has saveLog write the message, device
 * details and stack traces into one string. When handleException returns false and a previous
 * handler exists, the crash is passed on to that handler; otherwise the thread waits three seconds
 * and ExitAppUtil exits.
 */
package com.zentebex.mm.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.zentebex.mm.URL.NetURL;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

public class Crash implements Thread.UncaughtExceptionHandler {

	public static final String TAG = "CrashHandler";

	public static final boolean DEBUG = false;

	// 系统默认的UncaughtException处理类
	private Thread.UncaughtExceptionHandler mDefaultHandler;
	// CrashHandler实例
	private static Crash INSTANCE;
	// 程序的Context对象
	private Context mContext;
	// 用来存储设备信息和异常信息
	private Properties mDeviceCrashInfo = new Properties();

	private static final String VERSION_NAME = "versionName";
	private static final String VERSION_CODE = "versionCode";
	private static final String CRASH_REPORTER_EXTENSION = ".cr";

	private String STACK_TRACE = "STACK_TRACE";
	private String phoneInfo = null;
	private String EXCEPTION = "EXCEPTION";

	/** 保证只有一个CrashHandler实例 */
	private Crash() {

	}

	/** 获取CrashHandler实例 ,单例模式 */
	public static Crash getInstance() {
		// The instance is created on the first call, and later calls return that same instance.
		if (INSTANCE == null) {
			INSTANCE = new Crash();
		}
		return INSTANCE;
	}

	/**
	 * 初始化
	 * 
	 * @param ctx
	 */
	public void init(Context ctx) {
		mContext = ctx;
		// The current default is read before it is replaced, so that it can still be delegated to
		// when this handler declines a crash.
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {

		// handleException returns false only for a non-null exception whose message is null, for
		// example a NullPointerException with no message; that case goes to the previous handler
		// and writes no report, but if there is no previous handler the app still exits.
		if (!handleException(ex) && mDefaultHandler != null) {
			// 如果用户没有处理则让系统默认的异常处理器来处理
			mDefaultHandler.uncaughtException(thread, ex);
		} else {
			try {
				// The pause gives the toast thread time to show its message before the process
				// exits.
				Thread.sleep(3000);
			} catch (InterruptedException e) {
				Log.e("CrashHandler", "error : ", e);
			}
			// 退出程序
			ExitAppUtil.getInstance().exit();
		}
	}

	// 自定义错误处理,收集错误信息 发送错误报告等操作均在此完成
	private boolean handleException(Throwable ex) {
		// A null exception counts as handled, so the app exits without writing a report.
		if (ex == null) {
			Log.w("CrashHandler", "handleException --- ex==null");
			return true;
		}
		final String msg = ex.getLocalizedMessage();
		if (msg == null) {
			return false;
		}
		// 使用Toast来显示异常信息
		new Thread() {
			@Override
			public void run() {
				// Toast needs a Looper on the thread that creates it, and loop keeps this helper
				// thread alive so the toast can be shown.
				Looper.prepare();
				Toast.makeText(mContext, "很抱歉,程序出现异常,正在收集日志，即将退出",
						Toast.LENGTH_SHORT).show();
				Looper.loop();
			}
		}.start();
		// 收集设备参数信息
		try {
			// If reflection fails, phoneInfo stays null and the report's SystemInfo field reads
			// "null".
			phoneInfo = collectPhoneInfo(mContext);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		// 保存日志文件
		saveLog(ex);
		MLog.e(Crash.class, "157");
		return true; // 是否需要自己处理
	}

	/**
	 * 保存错误信息到文件中
	 * 
	 * @param ex
	 */
	@SuppressLint("SimpleDateFormat")
	private void saveLog(Throwable ex) {
		Writer info = new StringWriter();
		PrintWriter printWriter = new PrintWriter(info);
		// printStackTrace already includes the "Caused by" sections, so the loop writes each
		// cause's trace again as a separate block.
		ex.printStackTrace(printWriter);
		Throwable cause = ex.getCause();
		while (cause != null) {
			cause.printStackTrace(printWriter);
			cause = cause.getCause();
		}
		printWriter.close();
		String result = info.toString();
		EXCEPTION = ex.getLocalizedMessage();
		STACK_TRACE = result;

		MLog.e(Crash.class, "xxx   " + result);

		// The Java literal "\\^" writes a backslash followed by a caret, which separates the
		// fields: Ext1=msg\^SystemInfo=...\^ErrInfo=trace.
		String errReporterString = "Ext1=" + EXCEPTION + "\\^SystemInfo="
				+ phoneInfo + "\\^ErrInfo=" + STACK_TRACE;
		try {
			long timestamp = System.currentTimeMillis();
			SimpleDateFormat formatter = new SimpleDateFormat(
					"yyyy-MM-dd_HH-mm-ss");
			String time = formatter.format(new Date());

			String cusCode = "0";
			if (PersonInfo.getPersonInfo() != null) {
				cusCode = PersonInfo.getPersonInfo().CusCode;
			}
			String fileName = "" + cusCode + "-" + time + "-" + timestamp
					+ ".log";

			// Every report uses this fixed name, and FileOutputStream opened without append
			// truncates the file, so only the latest crash is kept.
			fileName="newCrash.log";

			// 判断SD卡存在和可用
			boolean isSDCardEnable = false;
			// When external storage is not mounted, nothing is written and nothing is logged.
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				isSDCardEnable = true;
			}
			if (isSDCardEnable) {

				File dir = Environment.getExternalStorageDirectory();
				String dirName = dir + "/ShopApp/crash/";

				File dirFile = new File(dirName);
				if (!dirFile.exists()) {
					dirFile.mkdirs();
				}


				FileOutputStream fos = new FileOutputStream(dirName + fileName);
				fos.write(errReporterString.getBytes());
				fos.close();
			}
		} catch (Exception e) {
			// Any write failure is only logged, and crash handling continues to the exit.
			Log.e(TAG, "an error occured while writing file...", e);
		}
	}

	/**
	 * 收集程序崩溃的设备信息
	 * 
	 * @param ctx
	 */
	@SuppressLint("SimpleDateFormat")
	public String collectPhoneInfo(Context ctx)
			throws IllegalAccessException, IllegalArgumentException {
		String VersionName = null;
		String VersionCode = null;
		try {
			PackageManager pm = ctx.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(),
					PackageManager.GET_ACTIVITIES);
			if (pi != null) {
				// A missing versionName is recorded as "not set".
				if (pi.versionName == null) {
					VersionName = "not set";
				} else {
					VersionName = pi.versionName;
				}
				VersionCode = "" + pi.versionCode;
				// 保存版本名和版本号
				mDeviceCrashInfo.put(VERSION_NAME, pi.versionName == null ? "not set"
						: pi.versionName);
				mDeviceCrashInfo.put(VERSION_CODE, "" + pi.versionCode);
			}
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, "Error while collect package info", e);
		}
		// 反射机制
		Field[] fields = Build.class.getDeclaredFields();
		StringBuffer buffer = new StringBuffer();
		buffer.append("versionName=");
		if (VersionName != null) {
			buffer.append(VersionName);
		}
		buffer.append("|");
		buffer.append("versionCode=");
		// VersionCode is appended without a guard, so it shows as "null" when the package lookup
		// failed.
		buffer.append(VersionCode);

		String BOARD = "";
		String BRAND = "";
		String BOILD_MASK = "";
		String TIME = "";
		String DEVICE = "";
		for (Field field : fields) {
			field.setAccessible(true);
			if (field.getName().equals("BOARD")) {
				BOARD = field.get(null).toString();
			}

			if (field.getName().equals("BRAND")) {
				BRAND = field.get(null).toString();
			}
			if (field.getName().equals("BOILD_MASK")) {
				BOILD_MASK = field.get(null).toString();
			}
			if (field.getName().equals("TIME")) {
				TIME = field.get(null).toString();
			}
			if (field.getName().equals("DEVICE")) {
				DEVICE = field.get(null).toString();
			}
		}

		// 手机型号
		buffer.append("|");
		// BOARD is always written, even when empty, while BRAND and BOILD_MASK are written only
		// when non-empty, each followed by "|"; the result looks like
		// versionName=1.2|versionCode=7|BOARD:b|BRAND:br|异常时间:...|DEVICE:d.
		buffer.append("BOARD:");
		buffer.append(BOARD);
		// 手机型号
		buffer.append("|");
		if (!TextUtils.isEmpty(BRAND)) {
			buffer.append("BRAND:");
			buffer.append(BRAND);
			buffer.append("|");
		}
		// 手机型号
		if (!TextUtils.isEmpty(BOILD_MASK)) {
			buffer.append("BOILD_MASK:");
			buffer.append(BOILD_MASK);
			buffer.append("|");
		}
		// 时间
		buffer.append("异常时间:");
		// The time part uses hyphens, so the output has the form yyyy-MM-dd HH-mm-ss.
		SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss");
		String date = dateformat.format(System.currentTimeMillis());
		buffer.append(date);

		buffer.append("|");
		buffer.append("DEVICE:" + DEVICE);

		// The marker is appended whenever NetURL.url is not exactly this address.
		if (!NetURL.url.equals("http://203.0.113.10:8086/api/")) {
			buffer.append("|ce shi");
		}
		Log.d("CrashH", "======================== " + buffer);
		return buffer.toString();
	}

}
