/*
 * News list item. Traditional-Chinese text is in the unsuffixed fields and simplified text in the
 * _sc fields. The praise and comment counts are strings.
 */
package com.jalvirel.fintv.bean;

/**
 * 频道新闻实体（/Home/News/news）
 */
public class BeanNews {

	/**
	 * false unless setIsAd(true) is called; nothing in this class sets it.
	 */
	private boolean isAd;
	// 新闻id
	private String newsid;
	// 标题（繁体）
	private String title;
	// 标题（简体）
	private String title_sc;
	// 摘要（繁体）
	private String summary;
	// 摘要（简体）
	private String summary_sc;
	// 图片
	private String title_img;
	// 发布时间
	private String publish_time;
	// 点赞数
	private String praise;
	// 评论数
	private String comment;

	/**
	 * The getter is named isAd() and the setter setIsAd(), so the pair does not share one bean
	 * property name.
	 */
	public boolean isAd() {
		return isAd;
	}

	public void setIsAd(boolean isAd) {
		this.isAd = isAd;
	}

	public String getNewsid() {
		return newsid;
	}

	public void setNewsid(String newsid) {
		this.newsid = newsid;
	}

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

	public String getTitle_img() {
		return title_img;
	}

	public void setTitle_img(String title_img) {
		this.title_img = title_img;
	}

	public String getPublish_time() {
		return publish_time;
	}

	public void setPublish_time(String publish_time) {
		this.publish_time = publish_time;
	}

	/**
	 * Counts arrive as strings, so parse before incrementing or comparing.
	 */
	public String getPraise() {
		return praise;
	}

	public void setPraise(String praise) {
		this.praise = praise;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}
}
