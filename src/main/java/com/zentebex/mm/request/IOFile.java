/*
 * Downloads a URL with OkHttp into the fixed path Constant.APK_PATH, reporting percent progress
 * and the finished file through an IOCallBack. A network interceptor swaps each response body for
 * a ProgressResponseBody, so progress is reported while onResponse copies the stream to disk. The
 * callback then gets the written file, or null when the request, the status or the copy fails.
 */
package com.zentebex.mm.request;

import android.util.Log;

import com.zentebex.mm.utils.Constant;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class IOFile {

	public IOFile() {
	}

	/**
	 * loadFile receives null whenever the download fails, so implementations have to check for it.
	 */
	public abstract static class IOCallBack {
		public abstract void loadProgress(int progress, boolean isFinish);

		public abstract void loadFile(File file);

	}

	public void downLoadFile(String url, IOCallBack back) {
		download(url, back);
	}

	private void sendProgressCallBack(final IOCallBack callback, final int progress, final boolean isfinish) {
		if (callback != null) {
			callback.loadProgress(progress, isfinish);
		}
	}

	private void download(String url, final IOCallBack back) {
		// A new client per download, so the progress interceptor added below applies to this
		// request alone.
		OkHttpClient progressClient = new OkHttpClient();

		progressClient.networkInterceptors().add(new Interceptor() {

			@Override
			public Response intercept(Interceptor.Chain chain) throws IOException {
				Response originalResponse = chain.proceed(chain.request());
				return originalResponse.newBuilder()
						.body(getBody(originalResponse, back))
						.build();
			}
		});
		Request request = new Request.Builder()
				.url(url)
				.build();
		progressClient.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Request request, IOException e) {
				Log.e("addProgressResponseListener", "---error-- " + e);
				// No file: the caller learns that the download failed.
				back.loadFile(null);
			}

			@Override
			public void onResponse(Response response) throws IOException {
				if (!response.isSuccessful()) {
					onFailure(response.request(), new IOException("Unexpected code " + response));
					return;
				}
				//开启文件输出流复制流里面的数据
				ResponseBody body = response.body();
				File file = new File(Constant.APK_PATH);
				// Truncates and overwrites any file already at the path.
				FileOutputStream fos = new FileOutputStream(file);
				BufferedInputStream bis = new BufferedInputStream(body.byteStream());
				byte[] buffer = new byte[1024];
				int len = -1;
				try {
					while ((len = bis.read(buffer)) != -1) {
						fos.write(buffer, 0, len);
					}
				} catch (IOException e) {
					onFailure(response.request(), e);
					return;
				} finally {
					fos.close();
					bis.close();
				}
				back.loadFile(file);
			}
		});
	}

	private ProgressResponseBody getBody(Response originalResponse, final IOCallBack back) {
		return new ProgressResponseBody(originalResponse.body(), new UIProgressResponseListener() {
			@Override
			public void onUIResponseProgress(long bytesRead, long contentLength, boolean done) {
				if (contentLength != -1) {
					// An integer percent from long arithmetic, e.g. 512 of 2048 bytes gives
					// 100*512/2048 = 25. An unknown length (-1) sends no progress at all.
					sendProgressCallBack(back, (int) (100 * bytesRead / contentLength), done);
				}
			}
		});
	}

}
