// Stand-in for the QQ SDK's entry (sign-in; not served): keeps the listener of the last login,
// which a test answers.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;

public class Tencent {
    public static IUiListener loginListener;

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        loginListener = listener;
        return 0;
    }
}
