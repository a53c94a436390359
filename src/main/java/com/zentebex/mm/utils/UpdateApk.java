/*
 * Downloads an APK from a URL on a background thread into the external cache directory. While it
 * downloads, it shows a custom notification with a progress bar, and it installs the file when
 * progress reaches 100 percent. The download thread calls notifys before reading any data; that
 * call creates the notification fields the handler relies on. The thread then posts progress
 * messages with what 100, and the handler makes every notification update.
 */
package com.zentebex.mm.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.RemoteViews;

import com.zentebex.mm.MainActivity;
import com.zentebex.mm.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class UpdateApk {
	NotificationManager downloadNM;
	Notification downloadNotification;
	File file = null;
	Context context;
	String appUrl;

	public UpdateApk(Context context, String appUrl) {
		this.context = context;
		this.appUrl = appUrl;
	}

	/**
	 * Built during construction with the no-argument Handler constructor, so it is bound to the
	 * looper of the thread that creates this object; that thread must have a looper, such as the
	 * main thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 100) {
				Bundle bundle = msg.getData();
				int progressCount = bundle.getInt("progressValue");
				String apkName = bundle.getString("apkName");
				// Any value below 100 only moves the bar; exactly 100 switches to the finished
				// text and starts the install.
				if (progressCount != 100) {
					Log.i("Update", "**" + progressCount);
					downloadNotification.contentView.setProgressBar(R.id.pb,
							100, progressCount, false);
					downloadNotification.contentView.setTextViewText(
							R.id.down_rate, progressCount + "%");
				} else {
					downloadNotification.contentView.removeAllViews(R.id.noti_lay);
					// 如果下载完成，状态变为下载完毕
					Intent intent = new Intent(context, MainActivity.class); // 点击该通知后要跳转的Activity
					PendingIntent contentIntent = PendingIntent.getActivity(
							context, 0, intent, 0);
					downloadNotification.setLatestEventInfo(context, apkName,
							"下载完成", contentIntent);
					downloadNotification.flags |= Notification.FLAG_AUTO_CANCEL;
					if (file != null) {
						// 下载完成则安装新的APK
						installApk(file);
						downloadNM.cancel(-9999);// 清除通知
					}
				}
				downloadNM.notify(-9999, downloadNotification);
			}
		}
	};

	public void downapk() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				URL url;
				int times = 0;  
                int progresCount = 0;  
				try {
					url = new URL(appUrl);
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					conn.setConnectTimeout(5 * 1000);
					// The length comes from the response header and is -1 when the server sends
					// none.
					final int length = conn.getContentLength();
					InputStream is = conn.getInputStream();

					// The file name is fixed, so each download overwrites the previous one.
					file = new File(context.getExternalCacheDir(), "zentebex.apk");
					if (!file.getParentFile().exists()) {
						file.getParentFile().mkdir();

					}
					FileOutputStream fos = new FileOutputStream(file);
					BufferedInputStream bis = new BufferedInputStream(is);
					byte[] buffer = new byte[1024];
					int len;
					// 显示notification
					notifys();

					while ((len = bis.read(buffer)) != -1) {
						fos.write(buffer, 0, len);
						progresCount += len;  

						// 每读取10次或读取完毕时更新一次进度
						if (times == 10 || progresCount == length) {
							int progress = progresCount * 100 / length;
							// Reads past the announced length send nothing, so the bar never
							// passes 100.
							if (progresCount <= length) {
								Message msg = new Message();
								msg.what = 100;
								Bundle bundle = new Bundle();
								bundle.putInt("progressValue", progress);
								bundle.putString("apkName", "飞鹤商城");
								msg.setData(bundle);
								handler.sendMessage(msg);
							}
							times = 0;
						} else {
							times += 1;
						}

					}
					// Without a content length no progress was sent, so the end is told here.
					if (length <= 0) {
						Message msg = new Message();
						msg.what = 100;
						Bundle bundle = new Bundle();
						bundle.putInt("progressValue", 100);
						msg.setData(bundle);
						handler.sendMessage(msg);
					}

					fos.close();
					bis.close();
					is.close();

				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

			}
		}).start();
	}

	private void installApk(File file) {
		Intent intent = new Intent();
		// FLAG_ACTIVITY_NEW_TASK allows starting from a non-Activity context; ACTION_VIEW with the
		// APK MIME type opens the system installer.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		context.startActivity(intent);

	}

	/**
	 * Builds the notification at 0 percent and shows it under id -9999, the same id the handler
	 * updates; tapping it opens MainActivity.
	 */
	public void notifys() {
		downloadNM = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE); // 获得系统的NotificationManager
		downloadNotification = new Notification(R.drawable.icon, "更新下载",
				System.currentTimeMillis()); // 实例化Notification，并设置图标和初始文本内容
		downloadNotification.contentView = new RemoteViews(context
				.getPackageName(), R.layout.update_apk_notifition); // 设置自定义视图显示的layout
		downloadNotification.contentView.setProgressBar(R.id.pb, 100, 0, false); // 设置自定义视图中进度条的进度
		downloadNotification.contentView.setTextViewText(R.id.down_tv,
				"飞鹤商城"); // 设置自定义视图中TextView的值
		downloadNotification.contentView.setTextViewText(R.id.down_rate, "0%");
		Intent notificationIntent = new Intent(context, MainActivity.class); // 点击该通知后要跳转的Activity
		PendingIntent contentIntent = PendingIntent.getActivity(context,
				0, notificationIntent, 0);
		downloadNotification.contentIntent = contentIntent; // 设置点击通知时的PendingIntent
		downloadNM.notify(-9999, downloadNotification); // 以固定id显示通知
	}
}
