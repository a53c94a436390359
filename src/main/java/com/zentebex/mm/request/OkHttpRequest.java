/*
 * Sends one signed GET or form POST per instance, starting it from the constructor and handing the
 * body back through a Handler on the thread that built the instance. Each instance gets a fresh
 * guid and timespan, which go into both the headers and the MD5 sign. GETs run on OkHttp's async
 * queue and post what 0; POSTs run on a three-thread pool and post what 1. The handler closes the
 * progress dialog and calls whichever result callback is set, so set getResult or postResult right
 * after construction, before control returns to the Looper.
 */
package com.zentebex.mm.request;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.zentebex.mm.MyApplication;
import com.zentebex.mm.bean.PersonData;
import com.zentebex.mm.utils.MyUtils;
import com.zentebex.mm.utils.PersonInfo;
import com.zentebex.mm.dialog.CustomProgressDialog;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

@SuppressLint("HandlerLeak")
public class OkHttpRequest {
	public static OkHttpRequest mInstance;
	private String apiversionno = "1.0.5";
	private PostResult postResult;
	private GetResult getResult;
	private FormEncodingBuilder builder;
	ExecutorService fixedThread = Executors.newFixedThreadPool(3);
	/**
	 * new Handler() binds to the Looper of the constructing thread, so instances must be created
	 * on a thread that has one, normally the main thread.
	 */
	private Handler handle = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					CustomProgressDialog.dissDialog();
					if (getResult != null) {
						// Both request paths send a String, the body or "" on failure, so msg.obj
						// here is never null for the messages they post.
						String gresult = msg.obj.toString();
						getResult.gresult(gresult);
					}
					break;
				case 1:
					CustomProgressDialog.dissDialog();
					if (postResult != null) {
						String presult = msg.obj.toString();
						postResult.presult(presult);
					}
					break;
				default:
					break;
			}
			super.handleMessage(msg);
		}
	};
	public String guid;
	public String timespan;

	public OkHttpRequest(String value, Context mContext) {
		this.guid = UUID.randomUUID().toString();
		this.timespan = String.valueOf(System.currentTimeMillis());
		// With a null Context no dialog is shown, but the request is still sent.
		if (mContext != null) showDialog(mContext);
		OkGet(value);
	}

	public OkHttpRequest(String value, Context mContext, boolean dialog) {
		this.guid = UUID.randomUUID().toString();
		this.timespan = String.valueOf(System.currentTimeMillis());
		if (mContext != null && dialog) showDialog(mContext);
		OkGet(value);
	}

	public OkHttpRequest(String url, Context mContext, String[] para, String[] name) {
		this.guid = UUID.randomUUID().toString();
		this.timespan = String.valueOf(System.currentTimeMillis());
		if (mContext != null) showDialog(mContext);
		// A null name array skips the request entirely.
		if (name != null) {
			OkPost(url, para, name);
		}
	}

	public OkHttpRequest(String value, Context mContext, String[] para, String[] name, boolean dialog) {
		this.guid = UUID.randomUUID().toString();
		this.timespan = String.valueOf(System.currentTimeMillis());
		if (mContext != null && dialog) showDialog(mContext);
		if (name != null) {
			OkPost(value, para, name);
		}
	}

	/**
	 * post请求
	 */
	private void OkPost(final String url, String[] para, String[] name) {
		builder = new FormEncodingBuilder();

		// name holds the values and para the keys at the same index, so para needs at least
		// name.length entries. Empty or null values are skipped, e.g. para {"id","q"} with name
		// {"7",""} posts only id=7.
		for (int i = 0; i < name.length; i++) {
			if (!TextUtils.isEmpty(name[i]))
				builder.add(para[i], name[i]);
		}
		RequestBody requestBody = builder.build();

		// A missing user or customer code is sent as an empty header value rather than leaving the
		// header out.
		PersonData user = PersonInfo.getPersonInfo();
		final Request request = new Request.Builder()
				.url(url)
				.addHeader("sign", getSign())
				.addHeader("timespan", timespan)
				.addHeader("guid", guid)
				.addHeader("platform", "android")
				.addHeader("cuscode", (user == null ? "" : (user.CusCode == null ? "" : user.CusCode)))
				.addHeader("descuscode", (user == null ? "" : (user.DesCusCode == null ? "" : user.DesCusCode)))
				.addHeader("version", MyUtils.getVersionName(MyApplication.getAppContext()))
				.addHeader("apiversionno", apiversionno)
				.post(requestBody)
				.build();
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				OkHttpClient mOkHttpClient = new OkHttpClient();
				// Only the connect timeout is set; reads use the client's default timeout.
				mOkHttpClient.setConnectTimeout(5000, TimeUnit.MILLISECONDS);
				Response response;
				try {
					response = mOkHttpClient.newCall(request).execute();
					if (response == null) {
						Log.e("request", "response==null");
					}
					String jsonStr = response.body().string();
					handle.sendMessage(Message.obtain(handle, 1, jsonStr));

				} catch (IOException e) {
					e.printStackTrace();
					// A failed request still closes the dialog and answers the caller, with "".
					handle.sendMessage(Message.obtain(handle, 1, ""));
				}
			}
		};
		if (!fixedThread.isShutdown()) fixedThread.execute(runnable);
		// The pool serves this one request; its thread ends once the request is done.
		fixedThread.shutdown();
	}

	/**
	 * get请求
	 */
	private void OkGet(String value) {
		OkHttpClient mOkHttpClient = new OkHttpClient();

		PersonData user = PersonInfo.getPersonInfo();
		Request request = new Request.Builder()
				.url(value)
				.addHeader("sign", getSign())
				.addHeader("timespan", timespan)
				.addHeader("guid", guid)
				.addHeader("platform", "android")
				.addHeader("cuscode", (user == null ? "" : (user.CusCode == null ? "" : user.CusCode)))
				.addHeader("descuscode", (user == null ? "" : (user.DesCusCode == null ? "" : user.DesCusCode)))
				.addHeader("version", MyUtils.getVersionName(MyApplication.getAppContext()))
				.addHeader("apiversionno", apiversionno)
				.build();
		mOkHttpClient.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Request request, IOException e) {
				e.printStackTrace();
				// A failed request still closes the dialog and answers the caller, with "".
				handle.sendMessage(Message.obtain(handle, 0, ""));
			}

			@Override
			public void onResponse(Response response) throws IOException {
				if (!response.isSuccessful()) {
					onFailure(response.request(), new IOException("Unexpected code " + response));
					return;
				}
				String jsonStr = response.body().string();
				handle.sendMessage(Message.obtain(handle, 0, jsonStr));

			}
		});
	}

	/**
	 * 设置get请求结果回调，结果经handler回到主线程
	 */
	public GetResult getResult(GetResult gr) {
		getResult = gr;
		return gr;
	}

	/**
	 * 设置post请求结果回调，结果经handler回到主线程
	 */
	public PostResult postResult(PostResult pr) {
		postResult = pr;
		return pr;
	}

	public interface GetResult {
		void gresult(String result);
	}

	public interface PostResult {
		void presult(String result);
	}
	/**
	 * 显示等待提示框
	 */
	private void showDialog(Context mContext) {
		// The Context is cast to Activity, so callers that ask for a dialog must pass an Activity;
		// an Activity that is finishing gets no dialog.
		if (!((Activity) mContext).isFinishing()) {
			CustomProgressDialog.createDialog(mContext)
					.show();
		}
	}

	/**
	 * Hex-encodes the MD5 of the UTF-8 bytes in lower case, two digits per byte, giving 32
	 * characters. A byte 0x0a gives "a" from toHexString and is padded to "0a".
	 */
	public static String getMD5(String info) {
		String result = "";
		MessageDigest md5;
		try {
			md5 = MessageDigest.getInstance("MD5");
			md5.update(info.getBytes("UTF-8"));
			byte[] encryption = md5.digest();
			StringBuffer strBuf = new StringBuffer();
			for (int i = 0; i < encryption.length; i++) {
				if (Integer.toHexString(0xff & encryption[i]).length() == 1) {
					strBuf.append("0").append(Integer.toHexString(0xff & encryption[i]));
				} else {
					strBuf.append(Integer.toHexString(0xff & encryption[i]));
				}
			}
			result = strBuf.toString();
		} catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {

		}
		return result;
	}

	/**
	 * Joins the app id, timespan, guid, platform and secret with "|" in that order, then hashes
	 * them. timespan and guid are the same values this instance sends as headers.
	 */
	public String getSign() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("YOUR_APP_ID");
		buffer.append("|");
		buffer.append(timespan);
		buffer.append("|");
		buffer.append(guid);
		buffer.append("|");
		buffer.append("android");
		buffer.append("|");
		buffer.append("YOUR_APP_SECRET");
		return getMD5(buffer.toString());
	}
}
