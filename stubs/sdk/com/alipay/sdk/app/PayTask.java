// Stand-in for the Alipay SDK's PayTask (billing; not served). It answers unpaid: the user
// cancelled (resultStatus 6001). Only a test may set paid, to get the success answer for the
// order it was given.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    public static boolean paid;
    public static String lastOrderInfo;

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo) {
        lastOrderInfo = orderInfo;
        if (paid) {
            return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
        }
        return "resultStatus={6001};memo={用户中途取消};result={}";
    }
}
