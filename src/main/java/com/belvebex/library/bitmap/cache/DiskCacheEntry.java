/*
 * Gives exclusive access to one disk cache key between open and release. Writes go to a temporary
 * file that commit renames into place and records with the cache, and abort removes both files and
 * the record.
 */
package com.belvebex.library.bitmap.cache;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件缓存中的一项：open 与 release 之间独占此键；写入先到临时文件，commit 后才可读
 */
public class DiskCacheEntry {
	private final DiskLruCache cache;
	private final String key;
	private boolean opened;

	DiskCacheEntry(DiskLruCache cache, String key) {
		this.cache = cache;
		this.key = key;
	}

	public void open() {
		// Blocks until no other entry holds this key.
		cache.acquire(key);
		opened = true;
	}

	/**
	 * 已提交的文件，尚未缓存时为null
	 */
	public InputStream getInputStream() {
		try {
			FileInputStream in = new FileInputStream(cache.getFile(key));
			// Only a successful open marks the key as recently used.
			cache.touch(key);
			return in;
		} catch (FileNotFoundException e) {
			return null;
		}
	}

	public OutputStream getOutputStream() throws IOException {
		// Recreates the directory in case it was deleted after the cache opened.
		cache.directory.mkdirs();
		return new FileOutputStream(cache.getTempFile(key));
	}

	public void commit() throws IOException {
		// Until this rename succeeds, readers see no file for the key.
		if (!cache.getTempFile(key).renameTo(cache.getFile(key))) {
			throw new IOException("cannot commit " + key);
		}
		// Recording the size can trim older files, and it can trim this one too if it alone
		// exceeds the limit.
		cache.put(key, cache.getFile(key).length());
	}

	/**
	 * 丢弃未提交的写入，以及已提交但无法使用的文件
	 */
	public void abort() {
		cache.getTempFile(key).delete();
		// Deleting both files covers a failure before the commit and a committed file that turned
		// out to be bad.
		cache.getFile(key).delete();
		cache.remove(key);
	}

	public void release() {
		// The flag makes release a no-op when called twice or without open.
		if (opened) {
			opened = false;
			cache.release(key);
		}
	}
}
