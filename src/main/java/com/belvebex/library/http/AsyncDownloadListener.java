/*
 * Forwards download progress to an HttpAsyncTask, throttled, and only while the task has a
 * listener and progress is enabled.
 */
package com.belvebex.library.http;

import android.os.SystemClock;

import com.belvebex.library.http.client.ProgressListener;

final class AsyncDownloadListener implements ProgressListener {
	private HttpAsyncTask task;
	private long lastUpdateTime;

	AsyncDownloadListener(HttpAsyncTask task) {
		this.task = task;
	}

	@Override
	public final void onProgress(int taskId, long totalSize, long currentSize,
			boolean done) {
		if ((task.getOnProgressListener() != null) && (task.isProgress()) ) {
			long currentTime = SystemClock.uptimeMillis();
			// Reports when more than getRate() has passed since the last report; the done report
			// is never skipped.
			if (((currentTime - this.lastUpdateTime) > task.getRate()) || done) {
				this.lastUpdateTime = currentTime;
				task.publishProgress(taskId, currentSize, totalSize);
			}
		}
	}
}
