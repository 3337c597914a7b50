/*
 * Package-private debug logging for the bitmap code, written to Log.d only while the static
 * debugMode flag is set.
 */
package com.belvebex.library.bitmap;

import android.util.Log;

/**
 * 图片调试日志，BitmapHandler.setDebugMode 开关
 */
final class DebugLog {
	static boolean debugMode = false;

	static void log(String tag, String msg) {
		if (debugMode) {
			Log.d(tag, msg);
		}
	}

	static void log(String tag, String msg, Throwable tr) {
		if (debugMode) {
			Log.d(tag, msg, tr);
		}
	}
}
