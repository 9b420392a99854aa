package com.jalvirel.fintv.utils;

import android.content.Context;

/**
 * 读取 "my_setting" 中的设置
 */
public class SharePrefUtil {

	public static String getString(Context context, String key, String defValue) {
		return context.getSharedPreferences("my_setting", Context.MODE_PRIVATE).getString(key, defValue);
	}
}
