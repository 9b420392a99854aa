/*
 * build() copies the link, title and image from the Builder, but only the link and title can be
 * read back.
 */
package com.umeng.facebook.share.model;

import android.net.Uri;

/**
 * Stand-in for Umeng's Facebook module ShareLinkContent (social service, not served by the
 * registry): a link with its title and image.
 */
public class ShareLinkContent {
	private final Uri contentUrl;
	private final String contentTitle;
	private final Uri imageUrl;

	private ShareLinkContent(Builder builder) {
		contentUrl = builder.contentUrl;
		contentTitle = builder.contentTitle;
		imageUrl = builder.imageUrl;
	}

	public Uri getContentUrl() {
		return contentUrl;
	}

	public String getContentTitle() {
		return contentTitle;
	}

	public static class Builder {
		private Uri contentUrl;
		private String contentTitle;
		private Uri imageUrl;

		public Builder setContentUrl(Uri contentUrl) {
			this.contentUrl = contentUrl;
			return this;
		}

		public Builder setContentTitle(String contentTitle) {
			this.contentTitle = contentTitle;
			return this;
		}

		public Builder setImageUrl(Uri imageUrl) {
			this.imageUrl = imageUrl;
			return this;
		}

		public ShareLinkContent build() {
			return new ShareLinkContent(this);
		}
	}
}
