/*
 * Wraps a BitmapDrawable for the memory cache and reports the bitmap's size in bytes as row bytes
 * times height.
 */
package com.belvebex.library.bitmap.cache;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * 内存缓存项，大小为位图的字节数
 */
public class DrawableEntry {
	private final BitmapDrawable drawable;

	public DrawableEntry(BitmapDrawable drawable) {
		this.drawable = drawable;
	}

	public BitmapDrawable getDrawable() {
		return drawable;
	}

	public int getSize() {
		Bitmap bitmap = drawable.getBitmap();
		// A 100×100 ARGB_8888 bitmap has 400 bytes per row, which gives 40,000.
		return bitmap.getRowBytes() * bitmap.getHeight();
	}
}
