/*
 * Runs an Alipay payment on a background thread and reports the outcome as a toast. pay calls
 * PayTask.pay on a new thread and posts the raw result string to handler as a message with what 1.
 * handleMessage parses that string with PayResult and chooses a toast by result status; status
 * "9000" also posts resultInfo to the pay-return URL. The constructor's context is used both as
 * the Activity for PayTask and for the toasts.
 */
package com.zentebex.mm.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.zentebex.mm.URL.NetURL;
import com.zentebex.mm.bean.PayResult;

/**
 * 支付宝支付
 * 
 */
public class ALiPay {
	/**
	 * A Handler built with the no-argument constructor binds to the looper of the thread creating
	 * ALiPay, so instances must be created on a looper thread.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: {
				PayResult payResult = new PayResult((String) msg.obj);
				String resultInfo = payResult.getResult();
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
				if (TextUtils.equals(resultStatus, "6001")) {
					Toast.makeText(context, "用户中途取消", Toast.LENGTH_SHORT).show();
				} else if (TextUtils.equals(resultStatus, "6002")) {
					Toast.makeText(context, "网络连接出错", Toast.LENGTH_SHORT).show();
				} else if (TextUtils.equals(resultStatus, "4000")) {
					Toast.makeText(context, "订单支付失败", Toast.LENGTH_SHORT).show();
				} else if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(context, "支付成功", Toast.LENGTH_SHORT).show();
					String url = NetURL.url_AliPayReturn;
					MyUtils.PostPayReturn(url, resultInfo);
				} else if (TextUtils.equals(resultStatus, "8000")) {
					Toast.makeText(context, "支付结果确认中", Toast.LENGTH_SHORT).show();

				} else {
					// 其他值就可以判断为支付失败
					Toast.makeText(context, "支付失败", Toast.LENGTH_SHORT).show();
				}

				break;
			}
			}

		}
	};
	Context context;

	public ALiPay(Context context) {
		this.context = context;
	}

	public void pay(final String payInfo) {
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				// This cast throws ClassCastException on the payment thread if the constructor was
				// given a context that is not an Activity.
				PayTask alipay = new PayTask((Activity) context);
				String result = alipay.pay(payInfo);
				Message msg = new Message();
				msg.what = 1;
				msg.obj = result;
				// The result goes back through the handler so that the toasts run on the handler's
				// looper thread rather than on the payment thread.
				handler.sendMessage(msg);

			}
		};
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}
}
