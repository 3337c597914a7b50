/*
 * Runs one HTTP request from a RequestExecutor in the background and reports its start, success or
 * failure to the task's progress listener, keyed by the executor's task id. The request goes
 * through initClient, executeRequest, resolveEntity and readEntity in turn. The response body is
 * returned as a string.
 */
package com.belvebex.library.http;

import com.belvebex.library.core.AsyncProgressTask;
import com.belvebex.library.http.client.ProgressListener;
import com.belvebex.library.http.client.RequestExecutor;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;

public final class HttpAsyncTask extends AsyncProgressTask {
	
    private static final String logTag = HttpAsyncTask.class.getName();
    
    RequestExecutor executor;
    
    private ProgressListener downloadListener = new AsyncDownloadListener(this);
	
	protected ProgressListener uploadListener = new AsyncUploadListener(this);
	
	@Override
	public final boolean cancel(boolean mayInterruptIfRunning) {
	    new CancelThread(this).start();
	    return super.cancel(mayInterruptIfRunning);
	}
	
	@Override
    protected final String doInBackground(Object... params) {
		HttpLog.log(logTag, "doInBackground # onStart");
		publishStart(executor.getTaskId());
		executor.initClient();
		HttpResponse response = null;
		HttpEntity entity = null;
		try {
			response = executor.executeRequest();
			// After each step, cancellation or a null value ends the task with null and publishes
			// neither success nor failure.
			if (executor.isCancelled()) {
			    return null;
			} else if (response == null) {
                return null;
            }
			entity = executor.resolveEntity(response);
			if (executor.isCancelled()) {
                return null;
            } else if (entity == null) {
                return null;
            }
			// downloadListener is handed to the entity read as its listener.
			String result = executor.readEntity(entity, downloadListener);
			if (executor.isCancelled()) {
			    return null;
			} else if (result == null) {
                return null;
            }
			HttpLog.log(logTag, "doInBackground # onSuccess result = " + result);
            publishSuccess(executor.getTaskId(), result);
		    return result;
		} catch (IOException e) {
			HttpLog.log(logTag, "doInBackground # onFailure", e);
			publishFailure(executor.getTaskId(), e);
			return null;
		} finally {
            executor.shutdownConnections();
		}
    }
	
	public HttpAsyncTask(RequestExecutor executor) {
        this.executor = executor;
    }
}
