/*
 * Runs one HTTP request on the calling thread through a RequestExecutor and reports its progress
 * to an optional OnProgressListener. doInbackground announces the start, builds the client, sends
 * the request, resolves the response entity and reads it with downloadListener, which throttles
 * progress back through publishProgress. Each publish method does nothing when no listener is set.
 * A cancel() from another thread is noticed between steps, and doInbackground then returns null
 * with no success or failure callback.
 */
package com.belvebex.library.http;

import com.belvebex.library.core.OnProgressListener;
import com.belvebex.library.http.client.ProgressListener;
import com.belvebex.library.http.client.RequestExecutor;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;

public final class HttpSyncTask {
	private static final String logTag = HttpSyncTask.class.getName();
	private RequestExecutor executor;
	private ProgressListener downloadListener = new SyncDownloadListener(this);
    protected ProgressListener uploadListener = new SyncUploadListener(this);
    /**
     * Package-visible so the Sync listeners can check it directly before throttling.
     */
    OnProgressListener progressListener; 
	
	public HttpSyncTask(RequestExecutor executor) {
		this.executor = executor;
	}

	public final void cancel() {
		this.executor.cancel();
	}
	
	public final void setOnProgressListener(OnProgressListener listener) {
		this.progressListener = listener;
	}
	
	public final void publishStart(int taskId) {
		if (this.progressListener != null) {
			this.progressListener.onStart(taskId);
		}
	}
	
	public final void publishSuccess(int taskId, String result) {
		if (this.progressListener != null) {
			this.progressListener.onSuccess(taskId, result);
		}
	}
	
	public final void publishFailure(int taskId, Throwable tr) {
		if (this.progressListener != null) {
			this.progressListener.onFailure(taskId, tr);
		}
	}
	
	public final void publishProgress(int taskId, long totalSize, long currentSize) {
		if (this.progressListener != null) {
			this.progressListener.onProgress(taskId, currentSize, totalSize);
		}
	}
	
	public final void publishUploadProgress(int taskId, long totalSize, long currentSize) {
		if (this.progressListener != null) {
			this.progressListener.onUploadProgress(taskId, currentSize, totalSize);
		}
	}
	
	/**
	 * 在后台线程中进行下载或网络请求
	 * 
	 * @return 服务器返回的报文字符串
	 */
	public final String doInbackground() {
		HttpLog.log(logTag, "doInBackground # onStart");
		publishStart(this.executor.getTaskId());
		// initClient must come before executeRequest, which reads the new client's retry handler.
		this.executor.initClient();
		String responseBody = null;
		try {
			HttpResponse httpResponse = executor.executeRequest();
			if (this.executor.isCancelled()) return null;
			if (httpResponse != null) {
				HttpEntity entity = this.executor.resolveEntity(httpResponse);
				if (this.executor.isCancelled()) return null;
				if (entity != null) {
					responseBody = this.executor.readEntity(entity, this.downloadListener);
					if (this.executor.isCancelled()) return null;
					// A null body, like a missing response or entity above, ends without a success
					// callback.
					if (responseBody == null) return null;
					HttpLog.log(logTag, "doInBackground # onSuccess result = " + responseBody);
					publishSuccess(this.executor.getTaskId(), responseBody);
				}
			}
		} catch (IOException e) {
			HttpLog.log(logTag, "doInBackground # onFailure", e);
			publishFailure(this.executor.getTaskId(), e);
		} finally {
			// Runs on success, failure and early return, so the connection pool is released either
			// way; failures other than IOException pass to the caller unreported.
			this.executor.shutdownConnections();
		}
		return responseBody;
	}
}
