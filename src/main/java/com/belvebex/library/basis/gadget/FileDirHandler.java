/*
 * Passes the cache directory lookup straight to BitmapHandler.getCacheDir, so callers outside the
 * bitmap package and the image cache use the same location rule.
 */
package com.belvebex.library.basis.gadget;

import android.content.Context;

import com.belvebex.library.bitmap.BitmapHandler;

import java.io.File;

/**
 * 缓存目录
 */
public final class FileDirHandler {

    private FileDirHandler() {
    }

    /**
     * 外部存储可用时在外部缓存目录下，否则在应用缓存目录下；目录不会自动创建
     */
    public static File getCacheDir(Context context, String dirName) {
        return BitmapHandler.getCacheDir(context, dirName);
    }
}
