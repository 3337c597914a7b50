/*
 * Runs doInBackground on an executor and delivers progress and the result to the main thread
 * through one shared MainHandler. The path runs from executeOnExecutor to a TaskFuture wrapping a
 * TaskCallable, then to postResult. A task can be executed only once.
 */
package com.belvebex.library.core;

import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class AsyncTask<Params, Progress, Result> {
	
	public enum Priority {
		
		LOW,
		
		NORMAL,
		
		HIGH,
		
		IMMEDIATE
	}
	
	public enum Status {
		
		PENDING,
		
		RUNNING,
		
		FINISHED
	}
	
	static final String TAG = AsyncTask.class.getSimpleName();
	
	/**
	 * Default executor: one thread whose priority queue orders waiting tasks by getPriority.
	 */
	private static Executor serialExecutor = TaskExecutors.newSingleThreadExecutor();
	
	private static volatile Executor defaultExecutor = serialExecutor;	
	
	private static final MainHandler mainHandler = new MainHandler();
	
	volatile Status status = Status.PENDING;
	
	private final AtomicBoolean cancelled = new AtomicBoolean();
	
	/**
	 * TaskCallable sets this when the background call starts; TaskFuture reads it to post a result
	 * only if the call never did.
	 */
	final AtomicBoolean taskInvoked = new AtomicBoolean();
	
	public static void setDefaultExecutor(Executor executor) {
		defaultExecutor = executor;
	}
	
	private final ParamsCallable<Params, Result> worker = new TaskCallable<Params, Result>(this);
	
	/**
	 * Priority is read once here, while the task object is built, so it fixes the task's queue
	 * position for its whole life.
	 */
	private final PriorityFuture future = new TaskFuture(this, this, 
			worker, getPriority());
	
	final Result postResult(Result result) {
		mainHandler.obtainMessage(1, new TaskMessage<Result>(this, result)).sendToTarget();
		return result;
	}
	
	/**
	 * The flag is set before the future is cancelled, so further progress posts stop and
	 * MainHandler picks onCancelled.
	 */
	public boolean cancel(boolean mayInterruptIfRunning) {
		cancelled.set(true);
		return future.cancel(mayInterruptIfRunning);
	}
	
	protected abstract Result doInBackground(Params... params);
	
	public final AsyncTask<Params, Progress, Result> execute(Params... params) {
		return executeOnExecutor(defaultExecutor, params);
	}
	
	public final AsyncTask<Params, Progress, Result> executeOnExecutor(Executor executor, 
			Params... params) {
		if (status != Status.PENDING) {
			switch (status) {
			case RUNNING:
				throw new IllegalStateException("Cannot execute task:" +
						" the task is already running.");
			case FINISHED:
				throw new IllegalStateException("Cannot execute task:" +
			" the task has already been executed " +
			"(a task can be executed only once)");
			case PENDING:
			}
		}
		// Status changes before onPreExecute runs on the calling thread, so any later execute call
		// throws.
		status = Status.RUNNING;
		onPreExecute();
		worker.params = params;
		executor.execute(future);
		return this;
	}
	
	public Priority getPriority() {
		return Priority.NORMAL;
	}
	
	public final Status getStatus() {
		return status;
	}
	
	public final boolean isCancelled() {
		return cancelled.get();
	}
	
	protected void onCancelled(Result result) {
	}
	
	protected void onPostExecute(Result result) {
	}
	
	protected void onPreExecute() {
	}
	
	protected void onProgressUpdate(Progress... progresses) {
	}
	
	protected final void postProgress(Progress... progresses) {
		if (!isCancelled()) {
			mainHandler.obtainMessage(2, new TaskMessage<Progress>(this, progresses))
				.sendToTarget();
		}
	}
}
