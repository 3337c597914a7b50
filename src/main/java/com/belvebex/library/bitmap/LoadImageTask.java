/*
 * Runs one image load off the main thread and delivers the result to a View by way of a weak
 * reference. It waits while the handler is paused, passes itself to the cache's processBitmap, and
 * shows the image only if the view is still bound to this task. Otherwise the result is dropped.
 */
package com.belvebex.library.bitmap;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.belvebex.library.core.AsyncTask;

import java.lang.ref.WeakReference;

/**
 * 后台载入一张图片（内存、文件缓存、网络或本地文件），完成后显示到仍绑定此任务的View
 */
final class LoadImageTask extends AsyncTask<String, Void, BitmapDrawable> {
	private final BitmapHandler handler;
	private final WeakReference<View> viewReference;
	private final DisplayConfig config;
	final String data;

	LoadImageTask(BitmapHandler handler, View view, String url, DisplayConfig config) {
		this.handler = handler;
		this.viewReference = new WeakReference<View>(view);
		this.data = url;
		this.config = config;
	}

	@Override
	protected BitmapDrawable doInBackground(String... params) {
		// 暂停时等待 pauseWork(false)
		synchronized (handler.lock) {
			// The loop checks again after every wake; a cancelled task stops waiting once it is
			// woken.
			while (handler.mPauseWork && !isCancelled()) {
				try {
					handler.lock.wait();
				} catch (InterruptedException e) {
				}
			}
		}
		// A view that was reused or collected during the wait skips the load entirely.
		if (shouldStop()) {
			return null;
		}
		// The task passes itself in, so the cache receives this task along with the request size
		// from config.
		return handler.mBitmapCache.processBitmap(this, data, config.getWidth(), config.getHeight());
	}

	@Override
	protected void onPostExecute(BitmapDrawable drawable) {
		// A view now bound to another task is left alone, so a late result can't overwrite a newer
		// image.
		View view = getAttachedView();
		if (view != null) {
			if (drawable != null) {
				BitmapHandlerBase.setImageDrawable(view, drawable, config, DisplayConfig.Status.SUCCESS);
			} else {
				BitmapHandlerBase.setImageDrawable(view, config.getFailureDrawable(), config, DisplayConfig.Status.FAILURE);
			}
		}
	}

	/**
	 * 任务被取消、提前结束，或View已绑定其他任务时停止
	 */
	boolean shouldStop() {
		// exitEarly is a handler-wide flag that stops every task, not only this one.
		return isCancelled() || handler.exitEarly || getAttachedView() == null;
	}

	private View getAttachedView() {
		View view = viewReference.get();
		// The reference is weak, so a pending task does not keep its view alive; a collected view
		// yields null here.
		return BitmapHandlerBase.getWorkerTask(view) == this ? view : null;
	}
}
