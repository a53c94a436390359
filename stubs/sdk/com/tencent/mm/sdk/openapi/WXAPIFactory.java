// Stand-in for the WeChat SDK's factory (not served). There is no WeChat app on this device:
// the API says it is not installed and keeps each request it is given in `sent`.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

import java.util.ArrayList;
import java.util.List;

public class WXAPIFactory {
    public static final List<BaseReq> sent = new ArrayList<BaseReq>();

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            public boolean registerApp(String id) { return true; }
            public boolean sendReq(BaseReq req) { return sent.add(req); }
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) { return false; }
            public boolean isWXAppInstalled() { return false; }
            public boolean isWXAppSupportAPI() { return false; }
        };
    }
}
