// Stand-in for the QQ SDK's token (not served).
package com.tencent.connect.auth;

public class QQToken {
    public String openId;
}
