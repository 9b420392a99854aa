/*
 * Thin wrappers over Toast: the resource overload resolves the string and delegates, and any
 * duration other than LENGTH_LONG becomes LENGTH_SHORT.
 */
package com.jalvirel.fintv.helper;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示：第三个参数为 Toast.LENGTH_LONG 时长显示，其余短显示
 */
public class CustomToast {

	public static void showToast(Context context, int resId, int duration) {
		showToast(context, context.getResources().getString(resId), duration);
	}

	public static void showToast(Context context, String text, int duration) {
		Toast.makeText(context, text,
				duration == Toast.LENGTH_LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT)
				.show();
	}
}
