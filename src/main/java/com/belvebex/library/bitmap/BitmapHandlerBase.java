/*
 * Shares the per-view task tracking and drawing steps used by BitmapHandler, together with pause
 * and early-exit flags, with the pause flag guarded by lock. A view's tag under TAG_KEY holds a
 * weak reference to its LoadImageTask; getWorkerTask reads it, and cancelPotentialWork decides
 * whether that task is kept or cancelled for a new address. setImageDrawable applies a drawable
 * and its optional animation unless a listener handles it and returns true.
 */
package com.belvebex.library.bitmap;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.belvebex.library.core.AsyncTask.Status;

import java.lang.ref.WeakReference;

/**
 * 图片载入辅助类。
 */
class BitmapHandlerBase {
	static final String logTag = BitmapHandlerBase.class.getName();

	/**
	 * View.setTag(int, Object) accepts only keys whose top byte is 0x02 or higher, and this key
	 * meets that.
	 */
	protected static final int TAG_KEY = 0x02000000;

	protected BitmapCache mBitmapCache;

	protected boolean mPauseWork = false;

	final Object lock = new Object();

	boolean exitEarly = false;

	/**
	 * 从View中获取后台的加载任务
	 * 
	 * @return 后台加载任务
	 */
	static LoadImageTask getWorkerTask(View view) {
		// Returns null for a null view, an unset tag, or a task already collected through the weak
		// reference.
		if (view != null) {
			WeakReference<LoadImageTask> workerTask = (WeakReference<LoadImageTask>) view
					.getTag(TAG_KEY);
			if (workerTask != null) {
				return workerTask.get();
			}
		}
		return null;
	}

	/**
	 * 是否可以取消后台加载任务
	 * 
	 * @return 如果没有进行中或者等待中的加载任务，或者进行中、等待中的加载任务不符合新的加载任务，返回true，否则返回false
	 */
	protected static boolean cancelPotentialWork(String data, View view) {
		boolean cancelPreviousTask = true;
		final LoadImageTask oldWorkerTask = getWorkerTask(view);
		if (oldWorkerTask != null) {
			// 如果正在加载，获取之前的url
			String oldData = oldWorkerTask.data;
			// Example: a view still loading a.png and asked again for a.png returns false and
			// keeps the task; asked for b.png, the old task is cancelled and true is returned.
			if (oldData == null || !oldData.equals(data)
					|| (oldWorkerTask.getStatus() == Status.FINISHED)) {
				// 如果之前没有设置url，或者之前的url不正确，或者之前的任务已经结束，取消之前的任务
				oldWorkerTask.cancel(true);
			} else {
				cancelPreviousTask = false;
			}
		}
		return cancelPreviousTask;
	}

	/**
	 * 设置显示图片，并显示动画
	 * 
	 * @param config
	 *            显示设置
	 * @param status
	 *            显示状态
	 */
	protected static void setImageDrawable(View view, Drawable drawable,
			DisplayConfig config, DisplayConfig.Status status) {
		if (view != null
				&& (config.getOnDisplayListener() == null || !config
						.getOnDisplayListener().onDisplay(view,
								drawable,
								status))) {
			if (view instanceof ImageView) {
				((ImageView) view).setImageDrawable(drawable);
			} else {
				view.setBackgroundDrawable(drawable);
			}
			// The shared Animation's start time is reset to now so it plays from the beginning
			// each time it is reused.
			if (config.getAnimation() != null) {
				config.getAnimation().setStartTime(
						AnimationUtils.currentAnimationTimeMillis());
				view.startAnimation(config.getAnimation());
			}
		}
	}

	/**
	 * 设置是否提前结束任务，提前结束时同时恢复任务队列
	 * 
	 * @param exitTasksEarly
	 *            默认为false
	 */
	public void exitTasksEarly(boolean exitTasksEarly) {
		exitEarly = exitTasksEarly;
		// Turning early exit on also lifts any pause, so threads waiting on lock are woken.
		if (exitTasksEarly) {
			pauseWork(false);
		}
	}

	/**
	 * 切换暂停任务队列
	 * 
	 * @param pauseWork
	 *            后台任务是否暂停
	 */
	public void pauseWork(boolean pauseWork) {
		synchronized (lock) {
			mPauseWork = pauseWork;
			// Only unpausing notifies; setting the pause wakes no one.
			if (!mPauseWork) {
				lock.notifyAll();
			}
		}
	}
}
