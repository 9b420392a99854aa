/*
 * One search hit of mixed kind. The titles follow the zhcn and zhtw naming and the summaries
 * follow the _sc naming, and type decides how the hit is shown.
 */
package com.jalvirel.fintv.bean;

/**
 * 搜索结果实体（/Home/Sync/query）；type 3 新闻，2 专题，其余视频
 */
public class Search {

	private String id;
	/**
	 * Compared as a string: "3" is news, "2" is a topic, and any other value, including null, is
	 * treated as video.
	 */
	private String type;
	private String titlezhcn;
	private String titlezhtw;
	// 摘要（繁体）
	private String summary;
	// 摘要（简体）
	private String summary_sc;
	/**
	 * One image for both scripts.
	 */
	private String image;
	private String publish_time;
	private String praise;
	/**
	 * Counts are strings.
	 */
	private String comment;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTitlezhcn() {
		return titlezhcn;
	}

	public void setTitlezhcn(String titlezhcn) {
		this.titlezhcn = titlezhcn;
	}

	public String getTitlezhtw() {
		return titlezhtw;
	}

	public void setTitlezhtw(String titlezhtw) {
		this.titlezhtw = titlezhtw;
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

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getPublish_time() {
		return publish_time;
	}

	public void setPublish_time(String publish_time) {
		this.publish_time = publish_time;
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
}
