/*
 * Tracks connectivity in the static network code (0 none, 1 Wi-Fi, 2 mobile) on each connectivity
 * broadcast. It calls JPushInterface.init when the type changes to Wi-Fi or mobile, and shows a
 * toast when the connection drops. Each broadcast also forwards the current code, as the message
 * what, to the Handler last given to getNetWork; OkHttpUtil uses that message to resend a failed
 * request.
 */
package com.zentebex.mm.request;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.zentebex.mm.utils.MyUtils;

/**
 * 监听网络变化
 */
public class MonitorNet extends BroadcastReceiver {

    public static int network = 0;

    private static Handler mHandler;

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info != null) {
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                if (network != 1) {
                    /**
                     * 执行想要操作【重新动态注册极光】
                     */
                    Log.d("net-zentebex", "wifi已连接");
                    JPushInterface.init(context);
                }
                network = 1;
            } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                if (network != 2) {
                    /**
                     * 执行想要操作【重新动态注册极光】
                     */
                    Log.d("net-zentebex", "移动网络已连接");
                    JPushInterface.init(context);
                }
                network = 2;
            }
        } else {
            if (network != 0) {
                Log.d("net-zentebex", "网络连接已断开");
                MyUtils.toast("网络连接已断开");
            }
            network = 0;
        }
        // An active connection that is neither Wi-Fi nor mobile leaves network unchanged, yet the
        // handler still gets a message.
        if (mHandler != null)
            mHandler.sendMessage(Message.obtain(mHandler, network));
    }

    /**
     * Replaces any earlier handler, so only the most recent caller's handler is notified.
     */
    public static int getNetWork(Handler handler) {
        mHandler = handler;
        return network;
    }
}
