package com.umeng.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.umeng.facebook.share.model.ShareLinkContent;

/**
 * Stand-in for Umeng's Facebook module ShareDialog (social service, not served by the registry):
 * hands the link to the installed Facebook app through Android's own send intent.
 */
public class ShareDialog {
	private final Activity activity;

	public ShareDialog(Activity activity) {
		this.activity = activity;
	}

	public void show(ShareLinkContent content) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.setPackage("com.facebook.katana");
		intent.putExtra(Intent.EXTRA_SUBJECT, content.getContentTitle());
		intent.putExtra(Intent.EXTRA_TEXT, String.valueOf(content.getContentUrl()));
		// Needs the Facebook app, unlike Facebook's web fallback.
		activity.startActivity(intent);
	}
}
