// Stand-in for the QQ SDK's callback (sign-in and share; not served): what a test hands in.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
