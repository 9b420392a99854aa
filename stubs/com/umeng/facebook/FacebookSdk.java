package com.umeng.facebook;

import android.content.Context;

/**
 * Stand-in for Umeng's Facebook module FacebookSdk (social service, not served by the registry):
 * keeps the application context.
 */
public class FacebookSdk {
	private static Context applicationContext;

	public static void sdkInitialize(Context context) {
		applicationContext = context.getApplicationContext();
	}
}
