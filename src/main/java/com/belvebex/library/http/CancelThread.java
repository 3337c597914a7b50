package com.belvebex.library.http;

/**
 * Calls cancel on the task's executor from a separate thread, so the caller does not wait on it.
 */
final class CancelThread extends Thread {
    private HttpAsyncTask task;

    CancelThread(HttpAsyncTask task) {
            this.task = task;
    }

    @Override
    public final void run() {
            this.task.executor.cancel();
    }
}
