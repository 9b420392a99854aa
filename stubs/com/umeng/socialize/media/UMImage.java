package com.umeng.socialize.media;

import android.content.Context;

/**
 * Stand-in for Umeng's UMImage (share service, not served by the registry): an image from a
 * drawable resource or a URL.
 */
public class UMImage {
	private final int resId;
	private final String url;

	public UMImage(Context context, int resId) {
		this.resId = resId;
		this.url = null;
	}

	public UMImage(Context context, String url) {
		this.resId = 0;
		this.url = url;
	}

	@Override
	public String toString() {
		return url != null ? url : "res:" + resId;
	}
}
