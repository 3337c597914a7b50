/*
 * Fetches images into a disk cache keyed by the source address alone, and serves scaled bitmaps
 * from a memory cache keyed by address plus requested size. The constructor starts
 * DiskCacheInitTask, which opens the disk cache in the background and sets initialized under lock;
 * processBitmap blocks on that lock until then. processBitmap then reads the disk entry, filling
 * it through download from an http, file or absolute-path source when it is empty. It decodes the
 * entry with a sample size chosen by computeSampleSize and stores the result in memory. The task's
 * stop flag is polled between chunks and steps, after which processBitmap returns null unless the
 * memory cache already held the image.
 */
package com.belvebex.library.bitmap;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;

import com.belvebex.library.basis.gadget.MD5;
import com.belvebex.library.bitmap.cache.DiskCacheEntry;
import com.belvebex.library.bitmap.cache.DiskLruCache;
import com.belvebex.library.bitmap.cache.DrawableEntry;
import com.belvebex.library.bitmap.cache.LruMemoryCache;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Locale;

public class BitmapCache {
	static final String logTag = BitmapCache.class.getName();

	/**
	 * 将url转换成md5字符串
	 */
	private static String md5(String string) {
		return MD5.encode(string);
	}

	/**
	 * 根据文件描述符解析Bitmap
	 * 
	 * @param fileDescriptor
	 *            文件描述符
	 * @param reqWidth
	 *            需要的Bitmap的Width
	 * @param reqHeight
	 *            需要的Bitmap的Height
	 */
	private static Bitmap decodeSampledBitmap(FileDescriptor fileDescriptor,
			int reqWidth, int reqHeight) {
		// Decodes in two passes over the same descriptor: the first, with inJustDecodeBounds, only
		// fills outWidth and outHeight, which computeSampleSize turns into inSampleSize; the
		// second decodes pixels at that reduced scale.
		Bitmap bitmap = null;
		// 首先不加载bitmap到内存中
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true; // 不加载得到Bitmap的Width和Height
		options.inPurgeable = true;
		BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);
		options.inSampleSize = computeSampleSize(options, reqWidth, reqHeight);
		options.inJustDecodeBounds = false;
		try {
			bitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor, null,
					options);
		} catch (OutOfMemoryError e) {
			// Running out of memory is logged and yields null, which processBitmap treats as a
			// failed decode and aborts the entry.
			DebugLog.log(logTag, "decodeSampledBitmapFromDescriptor - \u5185\u5b58\u6ea2\u51fa", e);
		}
		return bitmap;
	}

	/**
	 * 计算Options中的缩放比例
	 */
	private static int computeSampleSize(BitmapFactory.Options options, int reqWidth,
			int reqHeight) {
		// Starts at 1, meaning full size, and stays there when the image already fits within both
		// requested sides.
		int sampleSize = 1;
		final int height = options.outHeight;
		final int width = options.outWidth;
		if (height > reqHeight || width > reqWidth) {
			// The ratio is taken on the shorter side. Example: a 2000x1000 image requested at
			// 500x500 is wider, so 1000/500 gives 2.
			if (width > height) {
				sampleSize = Math.round((float) height
						/ (float) reqHeight);
			} else {
				sampleSize = Math.round((float) width / (float) reqWidth);
			}
			// The pixel cap is twice the requested area, and the factor grows until the sampled
			// area fits. Continuing the example, 2,000,000/(2*2) = 500,000 is not above 500*500*2
			// = 500,000, so 2 is kept; a 4000x1000 image starts at 2 and rises to 3, since
			// 4,000,000/4 exceeds the cap but 4,000,000/9 ≈ 444,444 does not.
			float totalPixels = width * height;
			float totalReqPixelsCap = reqWidth * reqHeight * 2;
			while (totalPixels / (sampleSize * sampleSize) > totalReqPixelsCap) {
				++sampleSize;
			}
		}
		return sampleSize;
	}

	/**
	 * 判断有没有初始化（文件缓存）完成
	 */
	final Object lock = new Object();
	/**
	 * Set to true only by DiskCacheInitTask, while holding lock and just before notifyAll;
	 * processBitmap waits on lock until it turns true.
	 */
	boolean initialized = false;
	private Resources resources;

	/**
	 * Keyed by buildKey, so each source can hold one entry per requested size.
	 */
	private LruMemoryCache memoryCache;

	/**
	 * Assigned by DiskCacheInitTask; it stays null if opening failed, and then processBitmap
	 * returns null for every request.
	 */
	DiskLruCache diskCache;

	/**
	 * Returns before the disk cache is ready: opening runs as a background task given command 0,
	 * the size and the directory, so the memory cache works at once while processBitmap waits.
	 */
	public BitmapCache(Resources resources, int memCacheSize,
			int diskCacheSize, File diskCacheLocation) {
		memoryCache = new LruMemoryCache(memCacheSize);
		this.resources = resources;
		new DiskCacheInitTask(this).execute(0, diskCacheSize, diskCacheLocation);
	}

	/**
	 * 从文件或者网络获取Bitmap，并写入输出流
	 * 
	 * @param url
	 *            网络或者本地文件绝对路径
	 * @param outputStream
	 *            输出流
	 * @return 写入完成是否成功
	 */
	private boolean download(LoadImageTask task, String url,
			OutputStream outputStream) {
		// The scheme is matched on a trimmed, lower-cased copy, so HTTP and https both take the
		// network branch; a file: address is reduced to its path, a leading slash is read as a
		// local path, and null or any other form returns false without writing.
		boolean downloadStatus = false;
		if (url != null) {
			if (url.trim().toLowerCase(Locale.US).startsWith("http")) {
				DebugLog.log(logTag, "download - \u7f51\u7edc\u4e0b\u8f7d\u56fe\u7247");
				downloadStatus = downloadFromHttp(task, url, outputStream);
			} else if (url.trim().toLowerCase(Locale.US).startsWith("file")) {
				try {
					DebugLog.log(logTag, "download - \u672c\u5730\u52a0\u8f7d\u56fe\u7247");
					downloadStatus = downloadFromFile(task, new URI(url).getPath(),
							outputStream);
				} catch (URISyntaxException e) {
					e.printStackTrace();
				}
			} else if (url.trim().toLowerCase(Locale.US).startsWith("/")) {
				DebugLog.log(logTag, "download - \u672c\u5730\u52a0\u8f7d\u56fe\u7247");
				downloadStatus = downloadFromFile(task, url, outputStream);
			}
		}
		return downloadStatus;
	}

	/**
	 * 内存缓存键值
	 * 
	 * @param url
	 *            图片地址
	 */
	private static String buildKey(String url, int reqWidth, int reqHeight) {
		// Joins the address and both sizes before hashing, so "a.png" at 200x100 hashes
		// "a.png?200&100" and each requested size gets its own memory entry, while the disk cache
		// uses the md5 of the address alone.
		return md5(url + "?" + reqWidth + "&" + reqHeight);
	}

	/**
	 * 根据网络地址下载网络图片
	 * 
	 * @param urlString
	 *            网络地址
	 * @param outputStream
	 *            输出流
	 * @return 写入完成是否成功
	 */
	private static boolean downloadFromHttp(LoadImageTask task,
			String urlString, OutputStream outputStream) {
		HttpURLConnection urlConnection = null;
		BufferedInputStream input = null;
		BufferedOutputStream bufferedOutputStream = null;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
			System.setProperty("http.keepAlive", "false");
		}
		try {
			urlConnection = (HttpURLConnection) new URL(urlString)
					.openConnection();
			// Both timeouts are 30 seconds; reading and copying go through 8 KB buffers.
			urlConnection.setReadTimeout(30 * 1000);
			urlConnection.setConnectTimeout(30 * 1000);
			urlConnection.setDoInput(true);
			input = new BufferedInputStream(urlConnection.getInputStream(),
					8 * 1024);
			bufferedOutputStream = new BufferedOutputStream(outputStream,
					8 * 1024);
			int value = 0;
			byte[] bytes = new byte[8 * 1024];
			// The stop flag is polled after each chunk, so a stopped task leaves a partial write
			// and returns false, which makes processBitmap abort the entry.
			while ((value = input.read(bytes)) != -1) {
				bufferedOutputStream.write(bytes, 0, value);
				if (task.shouldStop()) {
					return false;
				}
			}
			return true;
		} catch (final Exception e) {
			DebugLog.log(logTag, "getFromHttp - \u7f51\u7edc\u4e0b\u8f7d\u56fe\u7247\u5931\u8d25", e);
		} finally {
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
			// Closing the buffered wrapper also flushes and closes the caller's stream, so the
			// entry's output is complete before processBitmap commits it; close errors are
			// ignored.
			if (bufferedOutputStream != null) {
				try {
					bufferedOutputStream.close();
				} catch (IOException e) {
				}
			}
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
				}
			}
		}
		return false;
	}

	/**
	 * Copies a local file the same way downloadFromHttp copies a response, with the same stop
	 * checks and 8 KB buffers; a missing or unreadable file is logged and returns false.
	 */
	private static boolean downloadFromFile(LoadImageTask task,
			String filePath, OutputStream outputStream) {
		BufferedOutputStream bufferedOutputStream = null;
		BufferedInputStream bufferedInputStream = null;
		try {
			bufferedOutputStream = new BufferedOutputStream(outputStream,
					8 * 1024);
			bufferedInputStream = new BufferedInputStream(new FileInputStream(
					filePath), 8 * 1024);
			int value = 0;
			byte[] bytes = new byte[8 * 1024];
			while ((value = bufferedInputStream.read(bytes)) != -1) {
				bufferedOutputStream.write(bytes, 0, value);
				if (task.shouldStop()) {
					return false;
				}
			}
			return true;
		} catch (final Exception e) {
			DebugLog.log(logTag, "getFromFile - \u672c\u5730\u52a0\u8f7d\u56fe\u7247\u5931\u8d25", e);
		} finally {
			if (bufferedOutputStream != null) {
				try {
					bufferedOutputStream.close();
				} catch (IOException e) {
				}
			}
			if (bufferedInputStream != null) {
				try {
					bufferedInputStream.close();
				} catch (IOException e) {
				}
			}
		}
		return false;
	}

	/**
	 * 处理获取Bitmap的方法
	 * 
	 * @param data
	 *            url地址
	 * @param reqWidth
	 *            需要的Bitmap的Width
	 * @param reqHeight
	 *            需要的Bitmap的Height
	 * @return 获取到的Bitmap
	 */
	public final BitmapDrawable processBitmap(LoadImageTask task, String data,
			int reqWidth, int reqHeight) {
		// 先判断（文件缓存）初始化是否完成
		synchronized (lock) {
			// Loops rather than waiting once, so a wakeup or interruption before initialization
			// goes back to waiting.
			while (!initialized) {
				try {
					lock.wait();// 如果没有完成，在这里等待
				} catch (InterruptedException e) {
				}
			}
		}
		// A null disk cache means opening failed; no source is then fetched and the result is
		// null.
		if (diskCache != null && !task.shouldStop()) {
			DiskCacheEntry entry = null;
			FileInputStream fileInputStream = null;
			FileDescriptor fileDescriptor = null;
			try {
				entry = diskCache.get(md5(data)); // 只缓存原图
				entry.open();
				fileInputStream = (FileInputStream) entry.getInputStream();
				// 文件缓存中没有，下载并写入文件缓存
				if (fileInputStream == null) {
					if (download(task, data, entry.getOutputStream())) {
						entry.commit();
					} else {
						entry.abort();
					}
					// Read again so a committed download can be decoded from the entry; if it is
					// still null, decoding is skipped and null is returned.
					fileInputStream = (FileInputStream) entry.getInputStream();
				}
				if (task.shouldStop()) {
					return null;
				}
				// Checked after the disk step, so a size already decoded by another task is reused
				// instead of being decoded again.
				BitmapDrawable bitmapDrawable = getBitmapFromMemory(data, reqWidth,
						reqHeight);
				if (bitmapDrawable == null) {
					// Just Decode and Scale it
					if (fileInputStream != null && !task.shouldStop()) {
						fileDescriptor = fileInputStream.getFD();
						Bitmap bitmap = decodeSampledBitmap(fileDescriptor,
								reqWidth, reqHeight);
						// A null or zero-sized result aborts the entry instead of being cached in
						// memory, and null is returned.
						if (bitmap == null || bitmap.getWidth() == 0
								|| bitmap.getHeight() == 0) {
							entry.abort();
						} else {
							bitmapDrawable = new BitmapDrawable(resources, bitmap);
							if (memoryCache != null) {
								// Stored under the size-specific key so a later
								// getBitmapFromMemory with the same address and size hits.
								memoryCache.put(buildKey(data, reqWidth, reqHeight),
										new DrawableEntry(bitmapDrawable));
							}
						}
					}
				}
				return bitmapDrawable;
			} catch (final IOException e) {
				DebugLog.log(logTag, "processBitmap - \u6587\u4ef6\u7f13\u5b58\u8bfb\u53d6\u9519\u8bef", e);
				return null;
			} finally {
				// Runs on every path through the try, including early returns: the stream is
				// closed and the entry released.
				if (fileInputStream != null) {
					try {
						fileInputStream.close();
					} catch (IOException e) {
					}
				}
				if (entry != null) {
					entry.release();
				}
			}
		}
		return null;
	}

	/**
	 * 从内存缓存中获取Bitmap
	 * 
	 * @param url
	 *            图片地址
	 * @return 对应宽高的Bitmap，没有则返回null
	 */
	public final BitmapDrawable getBitmapFromMemory(String url, int reqWidth,
			int reqHeight) {
		// Returns null when nothing is stored for this exact address and size; other sizes of the
		// same source do not match.
		return memoryCache != null ? memoryCache.get(buildKey(url, reqWidth, reqHeight))
				: null;
	}
}
