// Stand-in for the Weibo SDK's share entry (not served): keeps each request in `sent`.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class WeiboShareSDK {
    public static final List<SendMultiMessageToWeiboRequest> sent = new ArrayList<SendMultiMessageToWeiboRequest>();

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new IWeiboShareAPI() {
            public boolean registerApp() { return true; }
            public boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request) { return sent.add(request); }
        };
    }
}
