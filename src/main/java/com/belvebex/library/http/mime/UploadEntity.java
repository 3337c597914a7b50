/*
 * Counts the bytes of a multipart body as it is written and reports the running total to a
 * ProgressListener, ending with a call that marks completion.
 */
package com.belvebex.library.http.mime;

import com.belvebex.library.http.client.ProgressListener;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 带上传进度的 multipart 实体：写出时按字节数回调 listener
 */
public class UploadEntity extends MultipartEntity {
	private final int taskId;
	private final ProgressListener listener;

	public UploadEntity(int taskId, ProgressListener listener) {
		this.taskId = taskId;
		this.listener = listener;
	}

	@Override
	public void writeTo(OutputStream outstream) throws IOException {
		// total is whatever the entity reports as its length.
		final long total = getContentLength();
		// An array is used because the anonymous stream can't assign a captured local variable.
		final long[] written = {0};
		super.writeTo(new FilterOutputStream(outstream) {
			@Override
			public void write(byte[] b, int off, int len) throws IOException {
				out.write(b, off, len);
				written[0] += len;
				listener.onProgress(taskId, total, written[0], false);
			}

			@Override
			public void write(int b) throws IOException {
				// Single bytes go through the array path, so every byte is counted in one place.
				write(new byte[] {(byte) b}, 0, 1);
			}
		});
		// Example: total 1000 written in chunks of 400 and 600 gives (400, false), (1000, false),
		// then (1000, true).
		listener.onProgress(taskId, total, written[0], true);
	}
}
