/*
 * Main tabbed screen: it sets the header for each tab, uploads any stored crash log, and keeps
 * locally cached data fresh. Freshness rests on a stored millisecond timestamp. If that timestamp
 * is missing or more than 12 hours old, the ResultData table and the Glide caches are wiped at
 * once. Otherwise the server's cache-version time is fetched, and a newer server time triggers the
 * same wipe. isOldData is the gate that each wipe path sets before calling clearCache. Scan
 * results returned to onActivityResult are resolved over HTTP into a product page or a
 * traceability web page.
 */
package com.zentebex.mm;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.bumptech.glide.Glide;
import com.zentebex.mm.URL.NetURL;
import com.zentebex.mm.activity.ProductDetail;
import com.zentebex.mm.activity.SubjectActivity;
import com.zentebex.mm.bean.ResultGson;
import com.zentebex.mm.bean.TimeCache;
import com.zentebex.mm.bean.Version;
import com.zentebex.mm.db.ResultDataDao;
import cn.pedant.SweetAlert.SweetAlertDialog;
import com.zentebex.mm.request.OkHttpRequest;
import com.zentebex.mm.utils.Constant;
import com.zentebex.mm.utils.ExitAppUtil;
import com.zentebex.mm.utils.GoTo;
import com.zentebex.mm.utils.JSONHelper;
import com.zentebex.mm.utils.MLog;
import com.zentebex.mm.utils.MyUtils;
import com.zentebex.mm.utils.UpdateApp;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

public class MainActivity extends DefaultActivity {
	/**
	 * Set to true just before each clearCache call. clearCache does nothing while it is false and
	 * resets it after wiping, so each trigger wipes at most once.
	 */
	protected boolean isOldData = false;

	@Override
	protected int setContentId() {
		return R.layout.activity_main;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	@Override
	protected void createView(int position) {

		// WelcomeActivity passes isFirstIn as true when it launches this screen, so the version
		// check runs only on that entry and not when the activity is opened without the extra.
		boolean isFirstIn = false;
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			isFirstIn = bundle.getBoolean("isFirstIn", false);
		}

		if (isFirstIn) {
			UpdateApp updateApp = new UpdateApp(mContext);
			updateApp.checkVersion();
		}

		String title;
		// Positions 0 to 2 get a title and the top line, and position 3 gets an empty title with
		// the line hidden. Any other value falls back to the first tab's title.
		switch (position) {
		case 0:
			title = "首页";
			view_parentTopLine.setVisibility(View.VISIBLE);
			break;
		case 1:
			title = "全部商品";
			view_parentTopLine.setVisibility(View.VISIBLE);
			break;
		case 2:
			title = "购物车";
			view_parentTopLine.setVisibility(View.VISIBLE);
			break;
		case 3:
			title = "";
			view_parentTopLine.setVisibility(View.GONE);
			break;
		default:
			title = "首页";
			view_parentTopLine.setVisibility(View.VISIBLE);
			break;
		}

		tv_headName.setText(title);
		tv_headName.setOnClickListener(this);
		// A non-empty crash log is uploaded, and submitLog renames it only once the server reports
		// success.
		String crashLog = MyUtils.getCrashLog();
		if (!TextUtils.isEmpty(crashLog)) {
			submitLog(crashLog);
		}

		String localCacheTime = MyUtils.getCacheTime();
		Log.e("MainActivity", "localCacheTime---" + localCacheTime);
		// With no stored time, "0" is stored first, and then clearCache overwrites it with the
		// current time after the wipe.
		if (TextUtils.isEmpty(localCacheTime)) {
			MyUtils.setCacheTime("0");
			isOldData = true;
			/** 清楚数据 **/
			clearCache();
		} else {
			// Example: a stored 1,000,000 and a current 43,300,001 give 43,299,001 ms, which is
			// above the 43,200,000 ms (12 h) limit, so the cache is wiped. A younger cache instead
			// asks the server whether its data changed after the stored time.
			long cacheTime = Long.parseLong(localCacheTime);
			long currentTime = System.currentTimeMillis();
			// 12小时
			if (currentTime - cacheTime > 43200000L) {
				isOldData = true;
				/** 清楚数据 **/
				clearCache();
			} else {
				getCacheTime();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 carries a scan result in the "result" extra.
		if (requestCode == 1) {
			if (null != data) {
				MLog.e(MainActivity.class, "onActivityResult---scanResult--"
						+ data.getExtras().getString("result"));
				String scanResult = data.getExtras().getString("result");
				String urlPattern = "Http:(.+)";
				// If the "Http:" pattern yields a value whose string form is non-empty, that value
				// is appended to url_geturlno and resolved by requestUrlNO. Otherwise a
				// 13-character code is looked up as an item id, and any other code opens the
				// traceability page with the raw scan.
				Object urlNo = MyUtils.getRegValue2(scanResult, urlPattern);
				if (!TextUtils.isEmpty(String.valueOf(urlNo))) {
					String url = NetURL.url_geturlno + urlNo;
					requestUrlNO(url);
				} else {
					if (scanResult.length() == 13) {
						requestItemid(scanResult);
					} else {
						String url = "http://m.shop.example/home/source?platform=app&code="
								+ scanResult;
						GoTo.go(mContext, SubjectActivity.class, "url", url, "title", "产品追溯");
					}
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Resolves a scanned link code. Only a successful reply with a non-null other opens the
	 * traceability page built from other, and every other reply is dropped without feedback.
	 */
	private void requestUrlNO(String url) {
		final OkHttpRequest okhttp = new OkHttpRequest(url, mContext);
		okhttp.getResult(new OkHttpRequest.GetResult() {
			@Override
			public void gresult(String json) {
				if (!TextUtils.isEmpty(json)) {
					MLog.e(MainActivity.class, "onActivityResult---scanResult--"
							+ json);
					ResultGson result = JSONHelper.parseObject(json,
							ResultGson.class);

					if (result != null && result.success) {
						if (result.other != null) {
							GoTo.go(
									mContext,
									SubjectActivity.class,
									"url",
									"http://m.shop.example/home/source?platform=app&code="
											+ result.other, "title", "产品追溯");
						}
					}
				}
			}
		});
	}

	@Override
	public void setTab(int position) {
		tab.setTabPosition(position);
		// Four tabs, matching the four positions handled in createView. The icons, selected icons
		// and labels come from Constant arrays.
		tab.setTabCount(4);
		tab.setItemBackground(Color.WHITE);
		tab.setTabImages(Constant.images, Constant.imageSelect);
		tab.setTextColor(getResources().getColor(R.color.text_black_999));
		tab.setTextSelectColor(getResources().getColor(R.color.theme_color));
		ArrayList<String> listStr = new ArrayList<String>();
		Collections.addAll(listStr, Constant.tabString);
		tab.setTabString(listStr);
	}

	@Override
	protected int setDefaultPagerPosition() {
		// Callers choose the starting tab through the "pagerPosition" extra, which defaults to the
		// first tab.
		return getIntent().getIntExtra("pagerPosition", 0);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens the exit confirmation. False is returned for every key, including back, and
		// the superclass is never called.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitApp();
		}
		return false;
	}

	private void exitApp() {
		SweetAlertDialog dialog = new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE);
		dialog.setTitleText("提示").setContentText("要退出应用吗？").setCancelText("取消")
				.setConfirmText("确认").showCancelButton(true)
				.setCancelClickListener(null)
				.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

					@Override
					public void onClick(SweetAlertDialog sDialog) {
						// This wipes only if a trigger has already set isOldData, and then the app
						// closes through ExitAppUtil.
						clearCache();
						sDialog.dismiss();
						ExitAppUtil.getInstance().exit();
					}
				}).show();
	}

	/**
	 * Steps run in this order: the table rows are deleted, then the new cache time is stored even
	 * if the delete threw. Next, Glide's disk cache is cleared on a new thread, because Glide
	 * refuses that call on the main thread. clearMemory stays on this thread, as Glide requires.
	 */
	private void clearCache() {
		if (isOldData) {
			try {
				ResultDataDao dataBaseDao = MyApplication.getApplication()
						.getDaoSession().getResultDataDao();
				// A failed delete is only logged, and the timestamp update below still runs.
				dataBaseDao.deleteAll();
			} catch (Exception e) {
				Log.d("MainA", "数据清除失败  e:  " + e);
			}
			/** 修改数据更新时间 **/
			MyUtils.setCacheTime(String.valueOf(System.currentTimeMillis()));
			/** Glide清除缓存图片 **/
			new Thread(new Runnable() {
				@Override
				public void run() {
					Glide.get(mContext).clearDiskCache();
				}
			}).start();
			Glide.get(mContext).clearMemory();
			isOldData = false;
		}
	}

	private void getCacheTime() {
		OkHttpRequest okHttp = new OkHttpRequest(NetURL.url_cacheVersion,
				mContext);
		okHttp.getResult(new OkHttpRequest.GetResult() {
			@Override
			public void gresult(String string) {
				if (TextUtils.isEmpty(string)) {
					return;
				}
				ResultGson resultGson = JSONHelper.parseObject(string,
						ResultGson.class);
				if (resultGson.success) {
					TimeCache timeCache = JSONHelper.parseObject(resultGson.data,
							TimeCache.class);
					SimpleDateFormat sdf = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					try {
						// The server sends its time as text with a "T" between date and time. The
						// "T" is replaced by a space to match the pattern above, and the result is
						// parsed in the device's default time zone.
						String remoteTime = timeCache.CacheTime.replace("T",
								" ");
						Date date = sdf.parse(remoteTime);
						String localTime = MyUtils.getCacheTime();
						if (!TextUtils.isEmpty(localTime)) {
							long localcacheTime = Long.parseLong(localTime);
							// A server time later than the stored millisecond time means the
							// server data changed after the last wipe. The local cache is then
							// wiped and the stored time moves to now.
							if ((date.getTime() - localcacheTime) > 0) {
								isOldData = true;
								/** 清楚数据 **/
								clearCache();
							}
						}
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * Example: after safeCode, "Ext1=NPE^ErrInfo=trace" splits on "^" into two parts. That gives
	 * EXCEPTION "NPE", ErrInfo "trace" and SystemInfo null. The offsets 5, 11 and 8 are the prefix
	 * lengths, and a repeated prefix keeps its last value.
	 */
	private void submitLog(String log) {
		String codeLog = MyUtils.safeCode(log);
		String[] logs = codeLog.split("\\^");
		String EXCEPTION = null;
		String SystemInfo = null;
		String ErrInfo = null;
		for (String string : logs) {
			if (string.startsWith("Ext1=")) {
				EXCEPTION = string.substring(5, string.length());
			}
			if (string.startsWith("SystemInfo=")) {
				SystemInfo = string.substring(11, string.length());
			}
			if (string.startsWith("ErrInfo=")) {
				ErrInfo = string.substring(8, string.length());
			}
		}
		// name and values are parallel arrays, and each value is posted under the name at the same
		// index.
		String[] name = { "Ext1", "Method", "PlatForm", "Title", "SystemInfo",
				"ErrInfo" };
		String[] values = { EXCEPTION, "", "android", "android异常信息",
				SystemInfo, ErrInfo };
		OkHttpRequest okHttp = new OkHttpRequest(NetURL.url_appErrLog, mContext,
				name, values);
		okHttp.postResult(new OkHttpRequest.PostResult() {
			@Override
			public void presult(String result) {
				MLog.d(mContext, "日志提交返回结果：" + result);
				if (!TextUtils.isEmpty(result)) {
					ResultGson resultGson = JSONHelper.parseObject(result,
							ResultGson.class);
					if (resultGson.success) {
						MyUtils.renameToLog();
					}
				}
			}
		});
	}

	/** 请求扫码结果 **/
	private void requestItemid(final String code) {
		// On success, the reply's other field goes to ProductDetail as "itemid". On failure, the
		// server's msg is shown as a toast when present.
		String url = NetURL.url_getItemId + code;
		new OkHttpRequest(url, mContext).getResult(new OkHttpRequest.GetResult() {
			@Override
			public void gresult(String result) {
				MLog.e(mContext, NetURL.url_getItemId + code + "result--"
						+ result);
				if (TextUtils.isEmpty(result))
					return;
				final ResultGson resultGson = JSONHelper.parseObject(result,
						ResultGson.class);
				if (resultGson != null && resultGson.success) {
					GoTo.go(mContext, ProductDetail.class, "itemid",
							resultGson.other);
				} else {
					if (resultGson != null && !TextUtils.isEmpty(resultGson.msg)) {
						MyUtils.toast(resultGson.msg);
					}
				}
			}
		});
	}

	@Override
	protected void onStop() {
		// Runs any wipe still pending from a trigger, then drops the flag.
		clearCache();
		isOldData = false;
		super.onStop();
	}

	public void setTitleInVisible() {
		// INVISIBLE keeps the header's space in the layout, unlike GONE.
		tv_headName.setVisibility(View.INVISIBLE);
	}

	public void setTitleVisible() {
		tv_headName.setVisibility(View.VISIBLE);
	}

	private void isNeedUpdate() {
	}

	public void progressUpdate(String version_local, Version version) {
	}

}
