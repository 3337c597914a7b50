/*
 * Creates executor threads named AsyncTask #1, #2 and so on, each one step below normal Java
 * thread priority.
 */
package com.belvebex.library.core;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

final class TaskThreadFactory implements ThreadFactory {
	
	private final AtomicInteger threadNumber = new AtomicInteger(1);

	public final Thread newThread(Runnable runnable) {
		Thread thread = new Thread(runnable, "AsyncTask #" + threadNumber.getAndIncrement());
		thread.setPriority(Thread.NORM_PRIORITY - 1);
		return thread;
	}
}
