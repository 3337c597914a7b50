package com.belvebex.library.http.client;

import com.belvebex.library.http.HttpHeader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpUriRequest;

/**
 * Streams the response body into a file instead of memory and returns the file's absolute path,
 * including after a cancel.
 */
public final class FileRequestExecutor extends RequestExecutor {
	private File file;
	private boolean resume = false;
	
	public FileRequestExecutor(HttpUriRequest request, HttpHeader headers, File file, boolean resume, int taskId) {
		super(request, headers, taskId);
		this.file = file;
		this.resume = false;
		// resuming is switched off, so the range header is never set
		if (this.resume && file.isFile() && file.exists() && file.length() > 0) {
			long byteSize = file.length();
	        request.setHeader("RANGE", "bytes=" + byteSize + "-");
		}
	}

    @Override
    public final String readEntity(HttpEntity entity, ProgressListener listener) throws IOException {
        // Without resume, an existing file is deleted, so each download starts from an empty file.
        if (!resume && file.exists()) {
        	file.delete();
        }
        if (!file.exists()) {
        	file.createNewFile();
        }
        if (isCancelled()) {
        	return file.getAbsolutePath();
        }
        FileOutputStream outputStream = null;
        long offset = 0;
        if (resume) {
        	offset = file.length();
        	outputStream = new FileOutputStream(file, true);
        } else {
        	outputStream = new FileOutputStream(file);
        }
        if (isCancelled()) {
        	outputStream.close();
        	return file.getAbsolutePath();
        }
        // The file is closed on every path; the answer's stream is closed once read, and on a
        // failure is left to the connection shutdown, which does not read out the rest first.
        try {
            InputStream inStream = entity.getContent();
            // The total counts bytes already in the file plus this response's length. For example,
            // 500 bytes on disk and 1500 sent gives 2000.
            long total = offset + entity.getContentLength();
            byte[] bytes = new byte[1024];
            int bytesRead = 0;
            // Stops on cancellation, when the total is reached, or when the stream ends; an unknown
            // length (total < 0) reads to the end of the stream.
            while (!isCancelled() && (total < 0 || offset < total) && ((bytesRead = inStream.read(bytes, 0, 1024)) > 0)) {
                outputStream.write(bytes, 0, bytesRead);
                offset += bytesRead;
                listener.onProgress(getTaskId(), total, offset, false);
            }
            // The done event fires even after a cancel, carrying the count of bytes written so far.
            listener.onProgress(getTaskId(), total, offset, true);
            inStream.close();
        } finally {
            outputStream.close();
        }
	    return file.getAbsolutePath();
	}
}
