/*
 * Callback contract for reporting request-body bytes written against the total length.
 */
package com.zentebex.mm.request;

/**
 * 请求体的进度回调接口，监控写入字节数,在retrofit里传入实现类,传入服务器的进度
 *
 */
public interface ProgressRequestListener {
    void onRequestProgress(long bytesWritten, long contentLength, boolean done);
}
