/*
 * Extends the generic task so that background work can report start, download progress, upload
 * progress, success and failure to one OnProgressListener. Each publish method posts an event
 * code, a task identity and its values through postProgress. onProgressUpdate runs on the main
 * thread, reads the code back and calls the matching listener method. The overloads without an
 * identity pass -1.
 */
package com.belvebex.library.core;

public abstract class AsyncProgressTask  extends AsyncTask<Object, Object, String> {

	private boolean progress = true;
	
	private int rate = 1000;
	
	private OnProgressListener onProgressListener;
	
	/**
	 * Event codes sent as the first progress value and switched on in onProgressUpdate; they must
	 * stay distinct from one another.
	 */
	private static final int ON_PROGRESS = 1001;
	
	private static final int ON_START = 1000;
	
	private static final int ON_SUCCESS = 1003;
	
	private static final int ON_FAILURE = 1004;
	
	private static final int ON_UPLOAD_PROGRESS = 1002;

	public OnProgressListener getOnProgressListener() {
		return onProgressListener;
	}

	public int getRate() {
		return rate;
	}

	public boolean isProgress() {
		return progress;
	}
	
	public final void publishFailure(int identity, Throwable error) {
		// With no listener the event is not posted at all, which saves a main-thread message.
		if (onProgressListener == null)
			return;
		postProgress(ON_FAILURE, identity, error);
	}
	
	public final void publishFailure(Throwable error) {
		publishFailure(-1, error);
	}
	
	public final void publishProgress(int identity, long current, long count) {
		if (onProgressListener == null)
			return;
		postProgress(ON_PROGRESS, identity, current, count);
	}
	
	public final void publishProgress(long current, long count) {
		publishProgress(-1, current, count);
	}
	
	public final void publishStart() {
		publishStart(-1);
	}
	
	public final void publishStart(int identity) {
		if (onProgressListener == null)
			return;
		postProgress(ON_START, identity);
	}
	
	public final void publishSuccess(int identity, String result) {
		if (onProgressListener == null)
			return;
		postProgress(ON_SUCCESS, identity, result);
	}
	
	public final void publishSuccess(String result) {
		publishSuccess(-1, result);
	}
	
	public final void publishUploadProgress(int identity, long current, long count) {
		if (onProgressListener == null)
			return;
		postProgress(ON_UPLOAD_PROGRESS, identity, current, count);
	}
	
	public final void publishUploadProgress(long current, long count) {
		publishUploadProgress(-1, current, count);
	}
	
	public void setOnProgressListener(OnProgressListener onProgressListener) {
		this.onProgressListener = onProgressListener;
	}
	
	public void setProgress(boolean progress) {
		this.progress = progress;
	}
	
	public void setRate(int rate) {
		this.rate = rate;
	}
	
	protected void onProgressUpdate(Object... args) {
		if (isCancelled())
			return;
		// Values arrive as plain Objects, so each is turned into a string and parsed back. For
		// example, publishProgress(3, 512, 2048) posts {1001, 3, 512, 2048}, which ends up as
		// onProgress(3, 512, 2048).
		int what = Integer.valueOf(String.valueOf(args[0]));
		int identity = Integer.valueOf(String.valueOf(args[1]));
		// The listener is checked again here because it may have been replaced or cleared after
		// the event was posted; an unknown code is ignored.
		switch (what) {
		case ON_START:
			if (onProgressListener != null)
				onProgressListener.onStart(identity);
			break;
		case ON_PROGRESS:
			if (onProgressListener != null)
				onProgressListener.onProgress(identity, Long.valueOf(String.valueOf(args[2])), 
						Long.valueOf(String.valueOf(args[3])));
			break;
		case ON_UPLOAD_PROGRESS:
			if (onProgressListener != null)
				onProgressListener.onUploadProgress(identity, Long.valueOf(String.valueOf(args[2])), 
						Long.valueOf(String.valueOf(args[3])));
			break;
		case ON_SUCCESS:
			if (onProgressListener != null)
				onProgressListener.onSuccess(identity, String.valueOf(args[2]));
			break;
		case ON_FAILURE:
			if (onProgressListener != null)
				onProgressListener.onFailure(identity, (Throwable)args[2]);
			break;
		}
	}
}
