/*
 * Nested news part of a favourites record: title and summary in traditional form, with _sc
 * simplified counterparts, plus one image.
 */
package com.jalvirel.fintv.bean;

/**
 * 收藏的新闻（/Home/User/my_collect 每条的 "news"）：title 繁体，title_sc 简体
 */
public class CollectNews {
	private String title;
	private String title_sc;
	/**
	 * There is no _sc variant; both scripts share this one image.
	 */
	private String title_img;
	private String summary;
	private String summary_sc;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle_sc() {
		return title_sc;
	}

	public void setTitle_sc(String title_sc) {
		this.title_sc = title_sc;
	}

	public String getTitle_img() {
		return title_img;
	}

	public void setTitle_img(String title_img) {
		this.title_img = title_img;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getSummary_sc() {
		return summary_sc;
	}

	public void setSummary_sc(String summary_sc) {
		this.summary_sc = summary_sc;
	}
}
