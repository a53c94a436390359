package com.zentebex.mm.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zentebex.mm.MyApplication;
import com.zentebex.mm.R;
import com.zentebex.mm.request.OkHttpRequest;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.DecimalFormat;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Shared helpers: login state, toasts, number, price and date formats, versions, screen sizes,
 * the crash log and cache stamp, and picture picking.
 */
public class MyUtils {

	private static final String CACHE_PREFS = "cache_time";

	public static boolean isLogin(Context context) {
		return !TextUtils.isEmpty(context.getSharedPreferences("loginmsg", Context.MODE_PRIVATE)
				.getString("GsonData", ""));
	}

	/** Shows a short toast on the main thread; callers may be on any thread. */
	public static void toast(final String msg) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(MyApplication.getAppContext(), msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public static void toast(int resId) {
		toast(MyApplication.getAppContext().getString(resId));
	}

	public static String getMD5(String info) {
		return OkHttpRequest.getMD5(info);
	}

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/** Compares dotted versions part by part: above 0 when server is newer than local. */
	public static int compareVersion(String server, String local) {
		String[] s = server.split("\\.");
		String[] l = local.split("\\.");
		for (int i = 0; i < Math.max(s.length, l.length); i++) {
			int a = i < s.length ? Integer.parseInt(s[i].trim()) : 0;
			int b = i < l.length ? Integer.parseInt(l[i].trim()) : 0;
			if (a != b) {
				return a > b ? 1 : -1;
			}
		}
		return 0;
	}

	/** True when newVersion is newer than local. */
	public static boolean compare(String local, String newVersion) {
		return compareVersion(newVersion, local) > 0;
	}

	public static boolean isAccessNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** As isAccessNetwork, telling the user when there is no network. */
	public static boolean ishaveNetwork(Context context) {
		boolean have = isAccessNetwork(context);
		if (!have) {
			toast(Constant.NETERR);
		}
		return have;
	}

	public static int dpToPx(int dp) {
		return (int) (dp * MyApplication.getAppContext().getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int getScreenWidth(Activity activity) {
		return getScreenParams(activity)[0];
	}

	public static int getScreenHeight(Activity activity) {
		return getScreenParams(activity)[1];
	}

	/** {width, height} of the screen in pixels. */
	public static int[] getScreenParams(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return new int[] { dm.widthPixels, dm.heightPixels };
	}

	/** The first group of the first match, or null when nothing matches or there is no text. */
	public static Object getRegValue(String text, String regex) {
		if (text == null) return null;
		Matcher m = Pattern.compile(regex).matcher(text);
		return m.find() ? m.group(1) : null;
	}

	/** The first group of the first match in any case, or "" when nothing matches. */
	public static Object getRegValue2(String text, String regex) {
		Object value = getRegValue(text, "(?i)" + regex);
		return value == null ? "" : value;
	}

	private static SharedPreferences cachePrefs() {
		return MyApplication.getAppContext().getSharedPreferences(CACHE_PREFS, Context.MODE_PRIVATE);
	}

	public static String getCacheTime() {
		return cachePrefs().getString("time", "");
	}

	public static void setCacheTime(String time) {
		cachePrefs().edit().putString("time", time).commit();
	}

	/** The app's folder on external storage, made when missing; Crash writes its log below it. */
	public static String getIODir() {
		File dir = new File(Environment.getExternalStorageDirectory(), "ShopApp");
		dir.mkdirs();
		return dir.getPath();
	}

	private static File crashLog() {
		return new File(getIODir() + "/crash/newCrash.log");
	}

	/** The crash log that Crash wrote and that is not sent yet, or "". */
	public static String getCrashLog() {
		File file = crashLog();
		if (!file.exists()) {
			return "";
		}
		try {
			FileInputStream in = new FileInputStream(file);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			in.close();
			return out.toString();
		} catch (IOException e) {
			return "";
		}
	}

	/** Renames the sent crash log so that it is not sent again. */
	public static void renameToLog() {
		File file = crashLog();
		file.renameTo(new File(file.getParent(), System.currentTimeMillis() + ".log"));
	}

	/** Crash separates the log's fields with "\^"; this leaves the plain "^" that they split on. */
	public static String safeCode(String log) {
		return log.replace("\\^", "^");
	}

	public static boolean isFileExists(String path) {
		return !TextUtils.isEmpty(path) && new File(path).exists();
	}

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	/** "yyyy-MM-ddTHH:mm:ss.fff" from the server as "yyyy-MM-dd HH:mm:ss". */
	public static String formatDateTime(String time) {
		if (TextUtils.isEmpty(time)) {
			return "";
		}
		String s = time.replace("T", " ");
		return s.length() > 19 ? s.substring(0, 19) : s;
	}

	/** The date part of a server time, "yyyy-MM-dd". */
	public static String formatDate1(String time) {
		String s = formatDateTime(time);
		return s.length() > 10 ? s.substring(0, 10) : s;
	}

	/** A price as money text with two decimals; empty or bad input is 0.00. */
	public static String formatPrice(String price) {
		return new DecimalFormat("0.00").format(DecimalFormatPrice(price));
	}

	/** A number of any type without trailing zeros, at most two decimals. */
	public static String formatnum(Object num) {
		return new DecimalFormat("#0.##").format(DecimalFormatPrice(String.valueOf(num)));
	}

	/** The price rounded to two decimals; empty, "null" or bad input is 0. */
	public static double DecimalFormatPrice(String price) {
		try {
			return new BigDecimal(price.trim()).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
		} catch (RuntimeException e) {
			return 0;
		}
	}

	public static double DecimalMultiplyPrice(String a, String b) {
		return new BigDecimal(String.valueOf(DecimalFormatPrice(a)))
				.multiply(new BigDecimal(String.valueOf(DecimalFormatPrice(b)))).doubleValue();
	}

	/** The price in whole yuan. */
	public static int decimalIntPrice(String price) {
		return (int) DecimalFormatPrice(price);
	}

	public static String formatAddPrice(String a, String b) {
		return formatPrice(new BigDecimal(String.valueOf(DecimalFormatPrice(a)))
				.add(new BigDecimal(String.valueOf(DecimalFormatPrice(b)))).toString());
	}

	/** A phone number with its middle four digits hidden; other text stays as it is. */
	public static String formatPhonenum(String phone) {
		if (phone != null && phone.matches("\\d{11}")) {
			return phone.substring(0, 3) + "****" + phone.substring(7);
		}
		return phone;
	}

	public static String payConCode(int code) {
		return code == 2 ? "货到付款" : "在线支付";
	}

	/** url?n1=v1&n2=v2 with the values as they are. */
	public static String bindUrlForGet(String url, String[] names, Object[] values) {
		StringBuilder sb = new StringBuilder(url);
		for (int i = 0; i < names.length; i++) {
			sb.append(i == 0 ? "?" : "&").append(names[i]).append("=").append(values[i]);
		}
		return sb.toString();
	}

	/** Posts what the pay SDK answered to the server's pay return. */
	public static void PostPayReturn(String url, String info) {
		new OkHttpRequest(url, null, new String[] { "result" }, new String[] { info });
	}

	public static boolean isWXAppInstalledAndSupported(IWXAPI api) {
		return api.isWXAppInstalled() && api.isWXAppSupportAPI();
	}

	public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		if (needRecycle) {
			bmp.recycle();
		}
		return out.toByteArray();
	}

	@SuppressWarnings("deprecation")
	public static void setBG(View view, Drawable drawable) {
		view.setBackgroundDrawable(drawable);
	}

	/** The SMS countdown: sends what with arg1 = seconds left, once a second from 60 down to 0. */
	public static void yzmTime(final Handler handler, final int what) {
		for (int i = 60; i >= 0; i--) {
			Message msg = Message.obtain(handler, what);
			msg.arg1 = i;
			handler.sendMessageDelayed(msg, (60 - i) * 1000L);
		}
	}

	public static void openAlbum(Activity activity, int requestCode) {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		activity.startActivityForResult(intent, requestCode);
	}

	/** Starts the camera writing to a new file and returns that file's path. */
	public static String takePicture(Activity activity, int requestCode) {
		File dir = new File(getIODir() + "/img");
		dir.mkdirs();
		File file = new File(dir, System.currentTimeMillis() + ".jpg");
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		activity.startActivityForResult(intent, requestCode);
		return file.getAbsolutePath();
	}

	public static String getRealPathFromURI(Context context, Uri uri) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA },
				null, null, null);
		if (cursor == null) {
			return uri.getPath();
		}
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}

	public static boolean isNumeric(String s) {
		return s != null && s.matches("\\d+");
	}

	public static String getLocalHostIp() {
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(ni.getInetAddresses())) {
					if (!address.isLoopbackAddress() && address.getAddress().length == 4) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			// no address
		}
		return "";
	}

	/** Puts the "规则" label into the title bar's right slot. */
	public void addRuleText(Context context, RelativeLayout titleRight) {
		TextView tv = new TextView(context);
		tv.setText("规则");
		tv.setTextColor(context.getResources().getColor(R.color.theme_color));
		titleRight.addView(tv);
		titleRight.setVisibility(View.VISIBLE);
	}

	/** One dot per picture into layout. */
	public void initDots(List<?> pictures, Context context, LinearLayout layout) {
		layout.removeAllViews();
		for (int i = 0; i < pictures.size(); i++) {
			ImageView dot = new ImageView(context);
			dot.setImageResource(R.drawable.selector_dot);
			dot.setPadding(5, 0, 5, 0);
			layout.addView(dot);
		}
	}
}
