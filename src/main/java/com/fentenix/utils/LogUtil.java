package com.fentenix.utils;

import android.util.Log;

/**
 * 日志工具, 只在 Config.DEBUG 时输出调试日志
 */
public final class LogUtil {

	private static final String TAG = "fentenix";

	public static void debug(String msg) {
		if (Config.DEBUG) {
			Log.d(TAG, msg);
		}
	}

	public static void info(String msg) {
		Log.i(TAG, msg);
	}

	public static void log(String msg) {
		debug(msg);
	}

	public static void log(String tag, String method, String msg) {
		debug(tag + "." + method + ": " + msg);
	}
}
