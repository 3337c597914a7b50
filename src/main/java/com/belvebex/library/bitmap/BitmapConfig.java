/*
 * Holds the tunable settings BitmapHandler reads when it is built, with public static defaults
 * that it uses as fallbacks and lower bounds.
 */
package com.belvebex.library.bitmap;

import android.app.ActivityManager;
import android.content.Context;

import java.io.File;

public class BitmapConfig {

	/**
	 * 默认内存缓存比例（最大内存的30%）
	 */
	public static float DEFAULT_MEMORY_PERCENT = 0.3f;

	/**
	 * 默认内存缓存大小
	 */
	public static int DEFAULT_MOMORY_SIZE = 1024 * 1024 * 2;

	/**
	 * 默认文件缓存大小
	 */
	public static int DEFAULT_DISK_SIZE = 5 * 1024 * 1024;

	/**
	 * 默认线程池大小
	 */
	public static int DEFAULT_POOL_SIZE = 5;

	/**
	 * 文件缓存目录
	 */
	public File cachePath;

	/**
	 * 默认图片显示参数
	 */
	public DisplayConfig defaultDisplayConfig;

	/**
	 * 文件缓存大小
	 */
	public int diskCacheSize;

	/**
	 * 内存缓存比例
	 */
	public float memoryCachePercent;

	/**
	 * 内存缓存大小
	 */
	public int memoryCacheSize;

	/**
	 * 线程池大小
	 */
	public int poolSize = DEFAULT_POOL_SIZE;

	/**
	 * 设置内存缓存比例
	 * 
	 * @param percent
	 *            内存缓存比例
	 */
	public void setMemoryCachePercent(Context context, float percent) {
		int memClass = ((ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
		this.memoryCachePercent = percent;
		// getMemoryClass is in megabytes, so a 64 MB class at 0.3 gives 0.3*64*1024*1024, about
		// 20,132,660 bytes; the percent is kept too because BitmapHandler checks both fields.
		this.memoryCacheSize = Math.round(percent * memClass * 1024 * 1024);
	}
}
