/*
 * Future the executor runs for one task; when it completes, it makes sure a result is posted even
 * if the background call never started.
 */
package com.belvebex.library.core;

import android.util.Log;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

final class TaskFuture<Progress, Result, Params> extends PriorityFuture<Result> {

private AsyncTask asyncTask;
    
    TaskFuture(AsyncTask task, AsyncTask asyncTask, Callable<Result> callable, AsyncTask.Priority priority) {
        super(task, callable, priority);
        this.asyncTask = asyncTask;
    }
    
    @Override
    protected final void done() {
        try {
            if (!asyncTask.taskInvoked.get())
                asyncTask.postResult(get());
        } catch (InterruptedException e) {
            Log.w(AsyncTask.TAG, e);
        } catch (ExecutionException e) {
            // A failure inside doInBackground is rethrown on the executor thread with its original
            // cause.
            throw new RuntimeException("An error occured while executing doInBackground()",
                    e.getCause());
        } catch (CancellationException e) {
            // If the task was cancelled before call() ran, posting null still lets MainHandler run
            // onCancelled and mark the task FINISHED.
            if (!asyncTask.taskInvoked.get())
                asyncTask.postResult(null);
        }
    }
}
