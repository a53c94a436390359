// Stand-in for the QQ SDK's old sign-in API (not served): no session until the sign-in that a
// test answers completes.
package com.tencent.connect.auth;

import android.app.Activity;
import android.content.Context;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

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

    /** Keeps the listener for a test to answer; a completed sign-in makes the session valid. */
    public int login(Activity activity, String scope, final IUiListener listener) {
        loginListener = new IUiListener() {
            public void onComplete(Object response) {
                sessionValid = true;
                listener.onComplete(response);
            }

            public void onError(UiError error) {
                listener.onError(error);
            }

            public void onCancel() {
                listener.onCancel();
            }
        };
        return 0;
    }

    public void logout(Context context) {
        sessionValid = false;
    }
}
