/*
 * Background body of a task: marks it invoked, lowers the thread priority, runs doInBackground and
 * posts the result to the main thread.
 */
package com.belvebex.library.core;

import android.os.Process;

final class TaskCallable<Params, Result> extends ParamsCallable<Params, Result> {
	
	private AsyncTask task;	
	
	TaskCallable(AsyncTask task) {
		this.task = task;
	}
	
	public final Result call() {
		task.taskInvoked.set(true);
		Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
		return (Result)task.postResult(task.doInBackground(params));
	}
}
