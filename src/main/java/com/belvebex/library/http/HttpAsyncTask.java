package com.belvebex.library.http;

import com.belvebex.library.core.AsyncProgressTask;
import com.belvebex.library.http.client.ProgressListener;
import com.belvebex.library.http.client.RequestExecutor;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;

public final class HttpAsyncTask extends AsyncProgressTask {
	
    private static final String TAG2 = HttpAsyncTask.class.getName();
    
    RequestExecutor helper;
    
    private ProgressListener resultWriter = new AsyncDownloadListener(this);
	
	protected ProgressListener handler = new AsyncUploadListener(this);
	
	@Override
	public final boolean cancel(boolean mayInterruptIfRunning) {
	    // Each call starts a new thread, before the task is flagged cancelled.
	    new CancelThread(this).start();
	    return super.cancel(mayInterruptIfRunning);
	}
	
	@Override
    protected final String doInBackground(Object... responses) {
		HttpLog.log(TAG2, "doInBackground # onStart");
		publishStart(helper.getTaskId());
		helper.initClient();
		HttpResponse response = null;
		HttpEntity entity = null;
		try {
			response = helper.executeRequest();
			// Cancellation is checked after each blocking step. A cancelled or null step returns
			// null without publishing success or failure.
			if (helper.isCancelled()) {
			    return null;
			} else if (response == null) {
                return null;
            }
			entity = helper.resolveEntity(response);
			if (helper.isCancelled()) {
                return null;
            } else if (entity == null) {
                return null;
            }
			// resultWriter is handed to the entity read as its listener.
			String result = helper.readEntity(entity, resultWriter);
			if (helper.isCancelled()) {
			    return null;
			} else if (result == null) {
                return null;
            }
			HttpLog.log(TAG2, "doInBackground # onSuccess result = " + result);
            publishSuccess(helper.getTaskId(), result);
		    return result;
		} catch (IOException e) {
			HttpLog.log(TAG2, "doInBackground # onFailure", e);
			publishFailure(helper.getTaskId(), e);
			return null;
		} finally {
            // Runs on every path, including the early null returns.
            helper.shutdownConnections();
		}
    }
	
	public HttpAsyncTask(RequestExecutor parser) {
        this.helper = parser;
    }
}
