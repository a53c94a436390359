// Stand-in for the QQ SDK's old sign-in API (not served): no session until a test's callback
// gives one; login keeps its listener for the test to answer.
package com.tencent.connect.auth;

import android.app.Activity;
import android.content.Context;

import com.tencent.tauth.IUiListener;

public class QQAuth {
    public static IUiListener loginListener;
    private final QQToken token = new QQToken();
    public boolean sessionValid;

    public static QQAuth createInstance(String appId, Context context) {
        return new QQAuth();
    }

    public QQToken getQQToken() {
        return token;
    }

    public boolean isSessionValid() {
        return sessionValid;
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        loginListener = listener;
        return 0;
    }

    public void logout(Context context) {
        sessionValid = false;
    }
}
