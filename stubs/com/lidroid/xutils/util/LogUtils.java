// Stand-in for xUtils 2 (com.lidroid.xutils) LogUtils: debug logging that is on while allowD is true,
// tagged with the calling class and method.
package com.lidroid.xutils.util;

import android.util.Log;

public class LogUtils {

	public static boolean allowD = true;

	public static void d(String content) {
		if (allowD) {
			Log.d(tag(), content);
		}
	}

	private static String tag() {
		StackTraceElement caller = new Throwable().getStackTrace()[2];
		String className = caller.getClassName();
		return className.substring(className.lastIndexOf('.') + 1) + "." + caller.getMethodName();
	}
}
