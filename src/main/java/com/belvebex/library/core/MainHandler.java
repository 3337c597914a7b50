/*
 * Handler bound to the main looper that runs every task's result and progress callbacks on the
 * main thread, and marks a task FINISHED once its result has been delivered.
 */
package com.belvebex.library.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class MainHandler extends Handler {
	
	public MainHandler() {
		super(Looper.getMainLooper());
	}

	// what 1 delivers the result, what 2 delivers progress.
	public final void handleMessage(Message message) {
		TaskMessage msg = (TaskMessage)message.obj;
		switch (message.what) {
		case 1:
			if (msg.task.isCancelled())
				msg.task.onCancelled(msg.data[0]);
			else
				msg.task.onPostExecute(msg.data[0]);
			msg.task.status = AsyncTask.Status.FINISHED;
			break;
		default:
			if (message.what == 2)
				msg.task.onProgressUpdate(msg.data);
			break;
		}
	}
}
