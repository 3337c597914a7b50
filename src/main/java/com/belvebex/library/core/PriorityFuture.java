/*
 * FutureTask that carries a task priority so a priority queue can order waiting tasks.
 */
package com.belvebex.library.core;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

@SuppressWarnings({"rawtypes", "unchecked"})
abstract class PriorityFuture<Result> extends FutureTask<Result> implements Comparable {

    private AsyncTask.Priority priority;
    
    public PriorityFuture(AsyncTask task, Callable<Result> callable, AsyncTask.Priority priority) {
        super(callable);
        this.priority = priority;
    }
    
    // Higher priorities sort first, so the queue hands them out earlier.
    public int compareTo(Object obj) {
        PriorityFuture<Result> other = (PriorityFuture<Result>)obj;
        // Example: this HIGH (ordinal 2) against another LOW (ordinal 0) gives 0 - 2 = -2, so HIGH
        // comes first.
        return priority == other.priority ? 0 : 
            other.priority.ordinal() - priority.ordinal();
    }
}
