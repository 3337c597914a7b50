/*
 * Wraps android.util.LruCache so that its limit counts bitmap bytes, not entries, and returns
 * drawables directly.
 */
package com.belvebex.library.bitmap.cache;

import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

/**
 * 图片内存缓存，按位图字节数计算大小，超出时移除最久未用的
 */
public class LruMemoryCache {
	private final LruCache<String, DrawableEntry> cache;

	public LruMemoryCache(int maxSizeBytes) {
		cache = new LruCache<String, DrawableEntry>(maxSizeBytes) {
			@Override
			protected int sizeOf(String key, DrawableEntry value) {
				// Because of this override, maxSizeBytes is a byte count: a 4,000,000 limit holds
				// 100 bitmaps of 40,000 bytes each.
				return value.getSize();
			}
		};
	}

	public void put(String key, DrawableEntry entry) {
		cache.put(key, entry);
	}

	public BitmapDrawable get(String key) {
		DrawableEntry entry = cache.get(key);
		// A missing or evicted key gives null.
		return entry == null ? null : entry.getDrawable();
	}
}
