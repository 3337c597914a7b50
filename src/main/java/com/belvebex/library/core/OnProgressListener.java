/*
 * Callbacks for a progress task's events. Failure and success must be implemented, while start and
 * both progress callbacks default to doing nothing.
 */
package com.belvebex.library.core;

public abstract class OnProgressListener {
	
	public abstract void onFailure(int identity, Throwable error);
	
	public void onProgress(int identity, long current, long count) {
	}
	
	public void onStart(int identity) {		
	}
	
	public abstract void onSuccess(int identity, String content);
	
	public void onUploadProgress(int identity, long current, long count) {
	}
}
