// Stand-in for the QQ SDK's error (not served).
package com.tencent.tauth;

public class UiError {
    public int errorCode;
    public String errorMessage;
}
