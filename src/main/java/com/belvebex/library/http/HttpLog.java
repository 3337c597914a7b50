/*
 * Debug logging for the HTTP code, written to Log.d only while the public static enabled flag is
 * true.
 */
package com.belvebex.library.http;

import android.util.Log;

/**
 * http调试日志，HttpHandler.configDebug 开关
 */
public final class HttpLog {
	public static boolean enabled = false;

	public static void log(String tag, String msg) {
		if (enabled) {
			Log.d(tag, msg);
		}
	}

	public static void log(String tag, String msg, Throwable tr) {
		if (enabled) {
			Log.d(tag, msg, tr);
		}
	}
}
