/*
 * Callback for bytes handled so far against a total, with a final done call.
 */
package com.belvebex.library.http.client;

public  interface ProgressListener {
	public void onProgress(int taskId, long totalSize, long currentSize, boolean done);
}
