/*
 * Holds request headers as a name-to-value map that HttpHandler merges into each request.
 * addheader copies another instance's entries in, a repeated name takes the incoming value, and a
 * null argument is ignored.
 */
package com.belvebex.library.http;

import java.util.Collection;
import java.util.HashMap;
import java.util.Set;

/**
 * Http传输头
 */
public final class HttpHeader {

	private HashMap<String, String> headers;

	public HttpHeader() {
		headers = new HashMap<String, String>();
	}

	/**添加头*/
	public final void addHeader(String key, String value) {
		headers.put(key, value);
	}

	/**添加头集合*/
	public final void addheader(HttpHeader headers) {
		if (headers != null) {
			this.headers.putAll(headers.headers);
		}
	}

	/**清空头集合*/
	public final void clear() {
		headers.clear();
	}

	/**根据键获得头*/
	public final String getHeader(String key) {
		return headers.get(key);
	}

	/**得到头的键集合*/
	public final Set<String> keySet() {
		// Returns the map's live key view, so removing a key through it removes that header.
		return headers.keySet();
	}

	/**移除头*/
	public final void removeHeader(String key) {
		headers.remove(key);
	}

	/**得到头的值集合*/
	public final Collection<String> valueSet() {
		return headers.values();
	}

}
