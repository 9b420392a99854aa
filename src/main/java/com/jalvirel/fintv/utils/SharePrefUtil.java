/*
 * Reads a string from the private "my_setting" preferences, the same file CommonUtil and
 * NewMinuteChartView read.
 */
package com.jalvirel.fintv.utils;

import android.content.Context;

/**
 * 读取设置（"my_setting"）
 */
public class SharePrefUtil {

	public static String getString(Context context, String key, String defValue) {
		return context.getSharedPreferences("my_setting", Context.MODE_PRIVATE).getString(key, defValue);
	}
}
