package com.belvebex.library.core;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskExecutors {
	
	private static final ThreadFactory threadFactory = new TaskThreadFactory();
	
	public static ExecutorService newCachedThreadPool() {	
		// Tasks are handed straight to a thread, a new one when none is idle; a queue would keep
		// them waiting for the single thread that a core size of 0 starts.
		return new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60, TimeUnit.SECONDS,
				new SynchronousQueue<Runnable>());
	}
	
	public static Executor newFixedThreadPool(int maxConcurrency) {
		// 128 is only the initial capacity; the priority queue grows without bound.
		PriorityBlockingQueue<Runnable> poolQueue = new PriorityBlockingQueue<Runnable>(128);
		// Queued runnables must be PriorityFuture instances, since the queue orders them with
		// compareTo.
		return new ThreadPoolExecutor(maxConcurrency, 4 * maxConcurrency, 60, TimeUnit.SECONDS, 
				poolQueue, threadFactory);
	}
	
	public static Executor newSingleThreadExecutor() {
		PriorityBlockingQueue<Runnable> serialQueue = new PriorityBlockingQueue<Runnable>();
		// One thread and no keep-alive: tasks run strictly one after another.
		return new ThreadPoolExecutor(1, 1, 0, TimeUnit.SECONDS, 
				serialQueue, threadFactory);
	}
}
