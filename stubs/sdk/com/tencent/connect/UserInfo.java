// Stand-in for the QQ SDK's user info calls (not served): keeps the listeners for a test to answer.
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;

public class UserInfo {
    public static IUiListener userInfoListener, openIdListener;

    public UserInfo(Context context, QQToken token) {
    }

    public void getUserInfo(IUiListener listener) {
        userInfoListener = listener;
    }

    public void getOpenId(IUiListener listener) {
        openIdListener = listener;
    }
}
