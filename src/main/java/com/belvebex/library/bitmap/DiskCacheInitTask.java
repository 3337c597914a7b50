/*
 * Opens the disk cache for a BitmapCache off the calling thread, then signals the processBitmap
 * callers waiting on its lock.
 */
package com.belvebex.library.bitmap;

import com.belvebex.library.bitmap.cache.DiskLruCache;
import com.belvebex.library.core.AsyncTask;

import java.io.File;
import java.io.IOException;

final class DiskCacheInitTask extends AsyncTask<Object, Void, Object> {
	private BitmapCache bitmapCache;

	DiskCacheInitTask(BitmapCache bitmapCache) {
		this.bitmapCache = bitmapCache;
	}

	/**
	 * 初始化文件缓存
	 */
	@Override
	protected final Object doInBackground(Object... params) {
		// Parameters are a command, the size as an Integer and the directory; only command 0 does
		// any work.
		switch ((Integer) params[0]) {
		case 0: // 初始化文件缓存
			long maxSize = (Integer) params[1];
			File diskCacheDir = (File) params[2];
			synchronized (bitmapCache.lock) {
				try {
					bitmapCache.diskCache = DiskLruCache.open(diskCacheDir, maxSize);
				} catch (final IOException e) {
					bitmapCache.diskCache = null;
				}
				// initialized is set and waiters are notified even when opening failed, so they
				// proceed and find a null cache instead of waiting forever.
				bitmapCache.initialized = true;
				bitmapCache.lock.notifyAll();
				DebugLog.log(BitmapCache.logTag, "initDiskCache - \u6587\u4ef6\u7f13\u5b58\u521d\u59cb\u5316\u5b8c\u6210");
			}
			break;
		default:
			break;
		}
		return null;
	}

}
