/*
 * Provides one shared handler that shows images in views: it normalizes a BitmapConfig, builds a
 * fixed thread pool and a BitmapCache, then for each request shows a failure image, a
 * memory-cached image, or a loading image while a LoadImageTask runs on the pool. The view's tag
 * under TAG_KEY holds a weak reference to its pending task, so a new request for the same view can
 * find it, keep it when it loads the same address, or cancel it otherwise. A display listener
 * returning true takes over showing the drawable in each of these cases.
 */
package com.belvebex.library.bitmap;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.belvebex.library.core.TaskExecutors;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.concurrent.Executor;

/**
 * 图片处理类。
 */
public class BitmapHandler extends BitmapHandlerBase {
	private static final String handlerTag = BitmapHandler.class.getName();

	private static BitmapHandler instance;

	public static BitmapHandler getInstance(Context context) {
		// Uses a fresh default config, which matters only if no instance exists yet.
		return getInstance(context, new BitmapConfig());
	}

	/**
	 * 获取单例对象
	 * 
	 * @param config
	 *            配置
	 */
	public static BitmapHandler getInstance(Context context, BitmapConfig config) {
		// After the first call the stored instance is returned and any config passed later is not
		// applied.
		if (instance == null) {
			instance = new BitmapHandler(context.getApplicationContext(),
					config);
		}
		return instance;
	}

	/**
	 * 获取缓存目录
	 * 
	 * @param dir
	 *            目录名称
	 */
	public static File getCacheDir(Context context, String dir) {
		String cachePath;
		// Uses the external cache path when external storage is mounted, otherwise (removed,
		// unmounted or shared) the app's internal cache directory.
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			cachePath = getExternalCacheDir(context).getPath();
		} else {
			cachePath = context.getCacheDir().getPath();
		}
		return new File(cachePath + File.separator + dir);
	}

	/**
	 * 获取外部存储中的缓存目录
	 */
	public static File getExternalCacheDir(Context context) {
		// Builds <external storage>/Android/data/<package>/cache/ by hand from the package name.
		final String cacheDir = "/Android/data/" + context.getPackageName()
				+ "/cache/";
		return new File(Environment.getExternalStorageDirectory().getPath()
				+ cacheDir);
	}

	/**
	 * 外部存储是否可移除
	 */
	@SuppressLint("NewApi")
	public static boolean isExternalStorageRemovable() {
		// The platform query exists only from Gingerbread on; earlier versions are reported as
		// removable.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			return Environment.isExternalStorageRemovable();
		}
		return true;
	}

	/**
	 * 设置调试模式
	 */
	public static void setDebugMode(boolean isDebug) {
		DebugLog.debugMode = isDebug;
	}

	protected Executor bitmapWorkExecutor;

	private BitmapConfig config;

	private BitmapHandler(Context context, BitmapConfig config) {
		this.config = config;
		// Missing or out-of-range settings are written back into the caller's own config object,
		// so the caller sees the corrected values.
		if (this.config.cachePath == null) {
			this.config.cachePath = getCacheDir(context, "BitmapCache/");
		}
		// The default size is the screen's pixel size, so images loaded without a DisplayConfig
		// are sampled against the full screen dimensions.
		if (this.config.defaultDisplayConfig == null) {
			this.config.defaultDisplayConfig = new DisplayConfig();
			Display display = ((WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE))
					.getDefaultDisplay();
			DisplayMetrics dm = new DisplayMetrics();
			display.getMetrics(dm);
			this.config.defaultDisplayConfig.setHeight(dm.heightPixels);
			this.config.defaultDisplayConfig.setWidth(dm.widthPixels);
		}
		// A percent outside the open range 0.05 to 0.8, or a size under 2 MB, resets both to 30%
		// of the memory class. The default percent of 0 always triggers this, so a memoryCacheSize
		// set without a matching percent is replaced; 0.5 on a 64 MB class gives 32 MB and is
		// kept.
		if (this.config.memoryCachePercent <= 0.05
				|| this.config.memoryCachePercent >= 0.8
				|| this.config.memoryCacheSize < BitmapConfig.DEFAULT_MOMORY_SIZE) {
			this.config.setMemoryCachePercent(context,
					BitmapConfig.DEFAULT_MEMORY_PERCENT);
		}
		// Disk size and pool size are only raised to their defaults, 5 MB and 5 threads, never
		// lowered.
		if (this.config.diskCacheSize < BitmapConfig.DEFAULT_DISK_SIZE) {
			this.config.diskCacheSize = BitmapConfig.DEFAULT_DISK_SIZE;
		}
		if (this.config.poolSize < BitmapConfig.DEFAULT_POOL_SIZE) {
			this.config.poolSize = BitmapConfig.DEFAULT_POOL_SIZE;
		}
		bitmapWorkExecutor = TaskExecutors
				.newFixedThreadPool(this.config.poolSize);
		// Creating the cache starts opening the disk cache in the background, so the first
		// processBitmap calls may wait for it.
		mBitmapCache = new BitmapCache(context.getResources(),
				this.config.memoryCacheSize, this.config.diskCacheSize,
				this.config.cachePath);
	}

	/**
	 * Does nothing for a null view and uses the default display config when none is given.
	 */
	private void display(View view, String url, DisplayConfig config) {
		if (view != null) {
			if (config == null) {
				config = this.config.defaultDisplayConfig;
			}
			// Null and empty addresses both show the failure drawable; clearing the tag drops any
			// link to an earlier task.
			if (TextUtils.isEmpty(url)) {
				if (config.getOnDisplayListener() == null
						|| !config.getOnDisplayListener().onDisplay(view,
								config.getFailureDrawable(),
								DisplayConfig.Status.FAILURE)) {
					if (view instanceof ImageView) {
						((ImageView) view).setImageDrawable(config
								.getFailureDrawable());
					} else {
						view.setBackgroundDrawable(config.getFailureDrawable());
					}
				}
				view.setTag(BitmapHandler.TAG_KEY, null);
				DebugLog.log(handlerTag, "\u52a0\u8f7d\u5931\u8d25\u56fe\u7247");
			} else {
				// The lookup uses the config's width and height, so the same address loaded at
				// another size misses here.
				BitmapDrawable bitmap = mBitmapCache.getBitmapFromMemory(url,
						config.getWidth(), config.getHeight());
				if (bitmap != null) {
					if (config.getOnDisplayListener() == null
							|| !config.getOnDisplayListener().onDisplay(view,
									bitmap, DisplayConfig.Status.SUCCESS)) {
						if (view instanceof ImageView) {
							((ImageView) view).setImageDrawable(bitmap);
						} else {
							view.setBackgroundDrawable(bitmap);
						}
					}
					// With the tag cleared, getWorkerTask no longer finds any task pending for
					// this view.
					view.setTag(BitmapHandler.TAG_KEY, null);
					DebugLog.log(handlerTag, "\u52a0\u8f7d\u5185\u5b58\u7f13\u5b58\u56fe\u7247");
				} else if (cancelPotentialWork(url, view)) {
					LoadImageTask bitmapWorkerTask = new LoadImageTask(this,
							view, url, config);
					if (config.getOnDisplayListener() == null
							|| !config.getOnDisplayListener().onDisplay(view,
									config.getLoadingDrawable(),
									DisplayConfig.Status.LOADING)) {
						if (view instanceof ImageView) {
							((ImageView) view).setImageDrawable(config
									.getLoadingDrawable());
						} else {
							view.setBackgroundDrawable(config
									.getLoadingDrawable());
						}
					}
					// The tag is set before the task is queued so a later display call on this
					// view can find it; the weak reference alone does not keep the task alive.
					view.setTag(BitmapHandler.TAG_KEY, new WeakReference(
							bitmapWorkerTask));
					DebugLog.log(handlerTag, "\u8bbe\u7f6e\u8f7d\u5165\u4e2d\u56fe\u7247");
					bitmapWorkerTask.executeOnExecutor(bitmapWorkExecutor, new String[0]);
				}
			}
		}
	}

	/**
	 * 载入图片
	 * 
	 * @param url
	 *            图片地址
	 */
	public void loadBitmap(View view, String url) {
		display(view, url, null);
	}

	/**
	 * 载入图片
	 * 
	 * @param url
	 *            图片地址
	 * @param config
	 *            指定图片显示设置
	 */
	public void loadBitmap(View view, String url, DisplayConfig config) {
		display(view, url, config);
	}
}
