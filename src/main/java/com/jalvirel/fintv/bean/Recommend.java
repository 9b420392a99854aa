/*
 * Holds one home-page recommended item, flagged by the isAd boolean, with every other field a
 * String stored unchanged by its setter.
 */
package com.jalvirel.fintv.bean;

/**
 * 
 * @Description:首页推荐实体
 */
public class Recommend {

	/**
	 * As a primitive boolean this defaults to false, so an item counts as an ad only after
	 * setIsAd(true) is called.
	 */
	private boolean isAd;
	// 摘要
	private String summary;
	// 摘要
	private String summary_sc;
	// 微评id
	private String nvid;
	// 微评标题
	private String title;
	// 微评标题_sc
	private String title_sc;
	// 微评图片
	private String image;
	// 点赞数
	private String praise;
	// 评论数
	private String comment;
	// 栏目
	private String leibie;

	/**
	 * Kept as raw text, so sorting items by this value follows text order unless it is parsed
	 * first.
	 */
	private String createtime;

	// 首页推荐文章类型
	private String type;

	/**
	 * The getter is named isAd and the setter setIsAd, so code that calls them by name must use
	 * exactly these spellings.
	 */
	public boolean isAd() {
		return isAd;
	}

	public void setIsAd(boolean isAd) {
		this.isAd = isAd;
	}

	/**
	 * summary and summary_sc are separate fields, and each getter returns only its own value, with
	 * no fallback to the other.
	 */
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

	public String getNvid() {
		return nvid;
	}

	public void setNvid(String nvid) {
		this.nvid = nvid;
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

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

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

	public String getLeibie() {
		return leibie;
	}

	public void setLeibie(String leibie) {
		this.leibie = leibie;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
