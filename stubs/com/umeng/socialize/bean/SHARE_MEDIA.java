package com.umeng.socialize.bean;

/**
 * Stand-in for Umeng's SHARE_MEDIA (share service, not served by the registry): the platforms
 * the app shares to.
 */
public enum SHARE_MEDIA {
	/**
	 * Umeng's enum lists many more platforms.
	 */
	QQ, QZONE, WEIXIN, WEIXIN_CIRCLE, SINA, WHATSAPP
}
