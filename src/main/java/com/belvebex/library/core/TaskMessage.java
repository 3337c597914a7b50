/*
 * Pairs a task with the values that a main-thread message carries for it.
 */
package com.belvebex.library.core;

final class TaskMessage<Data> {
	
	final AsyncTask task;
	
	final Data[] data;
	
	TaskMessage(AsyncTask task, Data... data) {
		this.task = task;
		this.data = data;
	}
}
