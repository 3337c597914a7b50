/*
 * Runs on every response and replaces a gzip-encoded entity with a GzipHttpEntity wrapper, so
 * readers of the entity get the decoded content.
 */
package com.belvebex.library.http.client;

import com.belvebex.library.http.HttpLog;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.protocol.HttpContext;

/**
 * Unpacks gzip answers, which HeaderInterceptor asks for with Accept-Encoding.
 */
final class ResponseInterceptor implements HttpResponseInterceptor {
	private RequestExecutor executor;

	ResponseInterceptor(RequestExecutor executor) {
		this.executor = executor;
	}

	public final void process(HttpResponse response, HttpContext context) {
		HttpEntity entity = response.getEntity();
		// Responses without an entity, or without a Content-Encoding header, pass through
		// unchanged.
		Header encoding = entity == null ? null : entity.getContentEncoding();
		if (encoding != null) {
			for (HeaderElement element : encoding.getElements()) {
				// The first gzip element found wraps the entity once and returns; other encodings
				// are left as they are.
				if ("gzip".equalsIgnoreCase(element.getName())) {
					HttpLog.log(RequestExecutor.logTag, "ResponseEntity # gzip, taskId = " + executor.getTaskId());
					response.setEntity(new GzipHttpEntity(entity));
					return;
				}
			}
		}
	}
}
