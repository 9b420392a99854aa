package com.umeng.socialize;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Umeng's PlatformConfig (share service, not served by the registry): keeps the
 * keys each platform is registered with.
 */
public class PlatformConfig {
	private static final Map<String, String[]> configs = new HashMap<String, String[]>();

	public static void setWeixin(String appId, String appSecret) {
		configs.put("weixin", new String[] { appId, appSecret });
	}

	public static void setSinaWeibo(String appKey, String appSecret, String redirectUrl) {
		configs.put("sina", new String[] { appKey, appSecret, redirectUrl });
	}

	public static void setQQZone(String appId, String appKey) {
		configs.put("qq", new String[] { appId, appKey });
	}
}
