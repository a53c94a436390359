/*
 * Callback contract for reporting response-body bytes read against the total length.
 */
package com.zentebex.mm.request;

/**
 * 响应体进度更新回调接口,传入客户端
 *
 */
public interface ProgressResponseListener {
    void onResponseProgress(long bytesRead, long contentLength, boolean done);
}
