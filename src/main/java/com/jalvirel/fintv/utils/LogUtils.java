/*
 * Forwards to android.util.Log only while the static isDebug flag is true. String.valueOf turns a
 * null message into "null".
 */
package com.jalvirel.fintv.utils;

import android.util.Log;

/**
 * 日志工具
 */
public class LogUtils {

	public static boolean isDebug = true;

	public static void i(String tag, String msg) {
		if (isDebug) {
			Log.i(tag, String.valueOf(msg));
		}
	}

	public static void e(String tag, String msg) {
		if (isDebug) {
			Log.e(tag, String.valueOf(msg));
		}
	}
}
