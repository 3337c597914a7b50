/*
 * Keeps one file per key in a directory and limits their total byte size with an access-ordered
 * LinkedHashMap. When the total exceeds the limit, the files at the front, which were used least
 * recently, are deleted first. DiskCacheEntry does all reads and writes, and acquire and release
 * give each key one user at a time. Access order survives a restart through file modification
 * times.
 */
package com.belvebex.library.bitmap.cache;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 图片文件缓存：每个键一个文件，总字节数超出时删除最久未用的文件
 */
public class DiskLruCache {
	private static final String TEMP = ".tmp";
	final File directory;
	private final long maxSize;
	private long size;
	/** 键到文件大小，按访问顺序排列，最久未用的在前 */
	private final LinkedHashMap<String, Long> entries = new LinkedHashMap<String, Long>(16, 0.75f, true);
	/** 正在被某个 DiskCacheEntry 打开的键 */
	private final HashSet<String> busy = new HashSet<String>();

	private DiskLruCache(File directory, long maxSize) {
		this.directory = directory;
		this.maxSize = maxSize;
	}

	public static DiskLruCache open(File directory, long maxSize) throws IOException {
		if (!directory.isDirectory() && !directory.mkdirs()) {
			throw new IOException("cannot create " + directory);
		}
		DiskLruCache cache = new DiskLruCache(directory, maxSize);
		File[] files = directory.listFiles();
		// 上次的使用顺序由文件修改时间保留
		Arrays.sort(files, (a, b) -> Long.compare(a.lastModified(), b.lastModified()));
		for (File file : files) {
			// Leftover temporary files from unfinished writes are deleted, not counted.
			if (file.getName().endsWith(TEMP)) {
				file.delete();
			} else {
				cache.entries.put(file.getName(), file.length());
				cache.size += file.length();
			}
		}
		// Trims once at open, in case the limit is smaller than the files already there.
		cache.trim();
		return cache;
	}

	public DiskCacheEntry get(String key) {
		return new DiskCacheEntry(this, key);
	}

	File getFile(String key) {
		return new File(directory, key);
	}

	File getTempFile(String key) {
		return new File(directory, key + TEMP);
	}

	synchronized void acquire(String key) {
		// Interrupts are swallowed and the wait continues, so acquire returns only after it holds
		// the key.
		while (busy.contains(key)) {
			try {
				wait();
			} catch (InterruptedException e) {
			}
		}
		busy.add(key);
	}

	synchronized void release(String key) {
		busy.remove(key);
		// All waiters wake up and check again; only those waiting on this key can proceed.
		notifyAll();
	}

	synchronized void touch(String key) {
		// The get is made only to move the key to the most-recent end; the modification time keeps
		// that order for the next open.
		entries.get(key);
		getFile(key).setLastModified(System.currentTimeMillis());
	}

	synchronized void put(String key, long length) {
		// An old size is removed first, so replacing a key is not counted twice.
		remove(key);
		entries.put(key, length);
		size += length;
		trim();
	}

	synchronized void remove(String key) {
		Long length = entries.remove(key);
		if (length != null) {
			size -= length;
		}
	}

	/**
	 * Example with limit 100 and entries a=60, b=30: putting c=20 makes the total 110, so a is
	 * deleted and the total falls to 50. Callers hold the lock, or the cache has not yet been
	 * shared.
	 */
	private void trim() {
		Iterator<Map.Entry<String, Long>> it = entries.entrySet().iterator();
		while (size > maxSize && it.hasNext()) {
			Map.Entry<String, Long> eldest = it.next();
			getFile(eldest.getKey()).delete();
			size -= eldest.getValue();
			it.remove();
		}
	}
}
