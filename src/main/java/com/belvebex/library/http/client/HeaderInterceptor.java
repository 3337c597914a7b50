/*
 * Adds the executor's custom headers, plus a gzip Accept-Encoding, to each request the client
 * sends, and logs each header.
 */
package com.belvebex.library.http.client;

import com.belvebex.library.http.HttpLog;

import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.protocol.HttpContext;

final class HeaderInterceptor implements HttpRequestInterceptor {
	private RequestExecutor executor;
	
	HeaderInterceptor(RequestExecutor executor) {
		this.executor = executor;
	}

	public final void process(HttpRequest request, HttpContext context) {
		// With no HttpHeader set, nothing is added, not even the gzip header.
		if (this.executor.headers != null) {
			if (!request.containsHeader("Accept-Encoding")) {
				request.addHeader("Accept-Encoding", "gzip");
			}
			for (String key : this.executor.headers.keySet()) {
				String value = this.executor.headers.getHeader(key);
				HttpLog.log(RequestExecutor.logTag, "RequestHeader # " + key + " = " + value);
				// addHeader appends, so a key already on the request ends up on it twice.
				request.addHeader(key, value);
			}
		}
	}
}
