/*
 * Wraps a response entity so its content is read through gzip decompression.
 */
package com.belvebex.library.http.client;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;

final class GzipHttpEntity extends HttpEntityWrapper {
	public GzipHttpEntity(HttpEntity wrapped) {
		super(wrapped);
	}

	@Override
	public final InputStream getContent() throws IOException {
		return new GZIPInputStream(this.wrappedEntity.getContent());
	}

	@Override
	public final long getContentLength() {
		// The decompressed size is unknown, so -1 is reported, and readers read to the end of the
		// stream.
		return -1L;
	}
}
