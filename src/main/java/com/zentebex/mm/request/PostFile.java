/*
 * Sends a multipart form POST with text fields and picture files on a background thread, then
 * hands the reply text to a Handler. Text fields come from the parallel keys and values arrays.
 * Each file becomes an image/jpeg part named after its file name. The signing and user headers are
 * built once per call. The only call order is build, then a single worker thread runs the request
 * and sends exactly one message with what 0.
 */
package com.zentebex.mm.request;

import android.os.Handler;
import android.os.Message;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.zentebex.mm.MyApplication;
import com.zentebex.mm.bean.PersonData;
import com.zentebex.mm.utils.MyUtils;
import com.zentebex.mm.utils.PersonInfo;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * Multipart POST of form fields and picture files, with the same headers as OkHttpRequest. The
 * reply text reaches the handler as msg.obj (null when the request failed).
 */
public class PostFile {

	public static void onUpLoad(Handler handler, String url, String[] keys, String[] values, String[] fileKeys,
			String[] filePaths) {
		// Wraps the file arrays as lists so that both overloads share one body builder.
		onUpLoad(handler, url, keys, values, Arrays.asList(fileKeys), Arrays.asList(filePaths));
	}

	public static void onUpLoad(final Handler handler, String url, String[] keys, String[] values,
			List<String> fileKeys, List<String> filePaths) {
		MultipartBuilder builder = new MultipartBuilder().type(MultipartBuilder.FORM);
		// Each keys[i] pairs with values[i], so values must be at least as long as keys; the same
		// holds for fileKeys against filePaths below.
		for (int i = 0; i < keys.length; i++) {
			builder.addFormDataPart(keys[i], values[i]);
		}
		for (int i = 0; i < filePaths.size(); i++) {
			File file = new File(filePaths.get(i));
			builder.addFormDataPart(fileKeys.get(i), file.getName(),
					RequestBody.create(MediaType.parse("image/jpeg"), file));
		}
		// A fresh guid and millisecond timespan are sent as their own headers and are also joined
		// into the MD5 sign text.
		String guid = UUID.randomUUID().toString();
		String timespan = String.valueOf(System.currentTimeMillis());
		PersonData user = PersonInfo.getPersonInfo();
		final Request request = new Request.Builder().url(url)
				.addHeader("sign", OkHttpRequest.getMD5("YOUR_APP_ID|" + timespan + "|" + guid + "|android|YOUR_APP_SECRET"))
				.addHeader("timespan", timespan).addHeader("guid", guid).addHeader("platform", "android")
				.addHeader("cuscode", user == null || user.CusCode == null ? "" : user.CusCode)
				.addHeader("descuscode", user == null || user.DesCusCode == null ? "" : user.DesCusCode)
				.addHeader("version", MyUtils.getVersionName(MyApplication.getAppContext()))
				.post(builder.build()).build();
		// execute() blocks until the reply arrives, so the call runs off the caller's thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String reply = null;
				try {
					Response response = new OkHttpClient().newCall(request).execute();
					reply = response.body().string();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// The reply text travels in msg.obj to the thread that owns the handler's looper.
				handler.sendMessage(Message.obtain(handler, 0, reply));
			}
		}).start();
	}
}
