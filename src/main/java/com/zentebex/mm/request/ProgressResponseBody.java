/*
 * Wraps another response body so that reads through it report progress. contentType and
 * contentLength pass straight through. source() wraps the inner source once and counts the bytes
 * that pass.
 */
package com.zentebex.mm.request;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

/**
 * A response body that reports how much of it has been read.
 */
public class ProgressResponseBody extends ResponseBody {
	private final ResponseBody responseBody;
	private final ProgressResponseListener listener;
	private BufferedSource source;

	public ProgressResponseBody(ResponseBody responseBody, ProgressResponseListener listener) {
		this.responseBody = responseBody;
		this.listener = listener;
	}

	@Override
	public MediaType contentType() {
		return responseBody.contentType();
	}

	@Override
	public long contentLength() throws IOException {
		return responseBody.contentLength();
	}

	@Override
	public BufferedSource source() throws IOException {
		// The wrapper is created lazily once, so the running total is kept across calls to
		// source().
		if (source == null) {
			source = Okio.buffer(new ForwardingSource(responseBody.source()) {
				long total;

				@Override
				public long read(Buffer sink, long byteCount) throws IOException {
					long read = super.read(sink, byteCount);
					// A -1 at the end adds nothing. For example, reads of 400, 400 and 200 bytes
					// followed by -1 report 400, 800, 1000 and then 1000 again with done true.
					// Callbacks run on whichever thread is reading.
					total += read != -1 ? read : 0;
					listener.onResponseProgress(total, responseBody.contentLength(), read == -1);
					return read;
				}
			});
		}
		return source;
	}
}
