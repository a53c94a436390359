// Stand-in for the Alipay SDK's PayTask (billing; not served). It answers unpaid: the user
// cancelled (resultStatus 6001). Only a test may set answer to a paid result.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    public static String answer = "resultStatus={6001};memo={用户取消};result={}";
    public static String lastOrderInfo;

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo) {
        lastOrderInfo = orderInfo;
        return answer;
    }
}
