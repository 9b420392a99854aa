/*
 * Holds one item with an id, two summaries, comment and praise values, an image, a type code, two
 * titles and a publish time, all as strings. It is Serializable, and toString prints every field.
 */
package com.jalvirel.fintv.bean;

import java.io.Serializable;

public class CodeDetailList implements Serializable {
	/**
	 * 401664@SH 个股的最新快讯（前五个） 模块化数据
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * These fields have no access modifier, so classes in the same package can read and write them
	 * directly without going through the setters.
	 */
	String id;
	String summary;
	String summary_sc;
	String comment;
	String praise;
	String image;
	/**
	 * The type code is a string, so it must be compared as "1", not as the number 1.
	 */
	String type;// 0文字 1图文 2图集 3视屏
	String titlezhcn;
	String titlezhtw;
	String publish_time;
	public String getPublish_time() {
		return publish_time;
	}

	public void setPublish_time(String publish_time) {
		this.publish_time = publish_time;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	@Override
	public String toString() {
		// The field order here differs from the declarations: comment comes first and publish_time
		// last.
		return "CodeDetailList [comment=" + comment + ", id=" + id
				+ ", image=" + image + ", praise=" + praise + ", summary="
				+ summary + ", summary_sc=" + summary_sc + ", titlezhcn="
				+ titlezhcn + ", titlezhtw=" + titlezhtw + ", type=" + type
				+ ", publish_time=" + publish_time + "]";
	}

}
