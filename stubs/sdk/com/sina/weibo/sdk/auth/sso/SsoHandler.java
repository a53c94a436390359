// Stand-in for the Weibo SDK's sign-in handler (not served): keeps the listener of the last
// authorize for a test to answer.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class SsoHandler {
    public static WeiboAuthListener listener;

    public SsoHandler(Activity activity, AuthInfo authInfo) {
    }

    public void authorize(WeiboAuthListener listener) {
        SsoHandler.listener = listener;
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
