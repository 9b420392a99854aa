package com.umeng.socialize;

/**
 * Stand-in for Umeng's Config (share service, not served by the registry).
 */
public class Config {
	public static boolean DEBUG = false;
}
