/*
 * Holds the identifiers and secrets for the share platforms as public static final strings that
 * other classes read directly.
 */
package com.jalvirel.fintv.utils;

/**
 * 分享平台的 key（App 启动时注册）。这里是占位值，不是真实的 key。
 */
public class WebsiteURL {
	public static final String APPID_WEIXIN = "wx0000000000000000";
	public static final String AppSecret_WEIXIN = "00000000000000000000000000000000";
	public static final String APP_KEY_SINA = "0000000000";
	public static final String APP_SECRET_SINA = "00000000000000000000000000000000";
	public static final String APPQQ_ID = "0000000000";
	public static final String APPQQ_KEY = "0000000000000000";
}
