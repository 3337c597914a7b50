/*
 * Decides whether a failed request is sent again, sleeping one second before each retry and
 * printing the stack trace when it gives up.
 */
package com.belvebex.library.http.client;

import android.os.SystemClock;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.HashSet;

import javax.net.ssl.SSLHandshakeException;

import org.apache.http.NoHttpResponseException;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.protocol.HttpContext;

final class HttpRetryHandler implements HttpRequestRetryHandler {
	private final int maxRetries;
	private static HashSet<Class<?>> retriableExceptions = new HashSet<Class<?>>();
	private static HashSet<Class<?>> nonRetriableExceptions = new HashSet<Class<?>>();
	static {
		retriableExceptions.add(NoHttpResponseException.class);
		retriableExceptions.add(UnknownHostException.class);
		retriableExceptions.add(SocketException.class);
		nonRetriableExceptions.add(InterruptedIOException.class);
		nonRetriableExceptions.add(SSLHandshakeException.class);
	}

	public HttpRetryHandler(int maxRetries) {
		this.maxRetries = maxRetries;
	}

	@Override
	public final boolean retryRequest(IOException exception, int retryCount,
			HttpContext context) {
		boolean retry = true;
		// The client sets this context attribute once the request has been written; when it is
		// missing, the request counts as not sent.
		Boolean sentFlag = (Boolean) context.getAttribute("http.request_sent");
		boolean sent = (sentFlag != null) && (sentFlag.booleanValue());
		// Checks run in order: the count limit, then non-retriable classes, then retriable
		// classes, then whether the request went out unsent. Lookups match the exact class, so
		// subclasses fall to the last case. Example: with maxRetries 5, counts 1 to 5 may retry
		// and 6 stops.
		if (retryCount > this.maxRetries) {
			retry = false;
		} else if (nonRetriableExceptions.contains(exception.getClass())) {
			retry = false;
		} else if (retriableExceptions.contains(exception.getClass())) {
			retry = true;
		} else {
			if (!sent) {
				retry = true;
			}
		}
		if (retry) {
			HttpUriRequest currentReq = (HttpUriRequest) context
					.getAttribute("http.request");
			// Even a retriable failure is not retried for POST, or when the context holds no
			// current request.
			if ((currentReq == null)
					|| ("POST".equals(currentReq.getMethod())))
				retry = false;
		}
		if (retry)
			SystemClock.sleep(1000L);
		else {
			exception.printStackTrace();
		}
		return retry;
	}
}
