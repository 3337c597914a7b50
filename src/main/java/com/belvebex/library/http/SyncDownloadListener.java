/*
 * Throttles download progress for an HttpSyncTask to at most one report per second, plus the final
 * done report, and only while the task has a listener.
 */
package com.belvebex.library.http;

import android.os.SystemClock;

import com.belvebex.library.http.client.ProgressListener;

final class SyncDownloadListener implements ProgressListener {
	private HttpSyncTask task;
	private long lastUpdateTime;

	SyncDownloadListener(HttpSyncTask task) {
		this.task = task;
	}

	@Override
	public final void onProgress(int taskId, long totalSize, long currentSize,
			boolean done) {
		if (task.progressListener != null) {
			long currentTime = SystemClock.uptimeMillis();
			// Example: with chunks 0.4 s apart, the one at 1.2 s reports and the ones at 0.4 s and
			// 0.8 s do not.
			if (((currentTime - this.lastUpdateTime) > 1000L) || done) {
				this.lastUpdateTime = currentTime;
				task.publishProgress(taskId, totalSize, currentSize);
			}
		}
	}
}
