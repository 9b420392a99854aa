/*
 * Channel video item. It is Serializable, so it can be passed in an Intent. Simplified text is in
 * the zhcn fields and traditional text in the zhtw fields, unlike the _sc naming used by the news
 * classes. Counts are strings, and an isAd flag marks list slots that are ads.
 */
package com.jalvirel.fintv.bean;

import java.io.Serializable;

/**
 * 频道视频实体（/Home/Index/channel_video）
 */
public class Video implements Serializable {

	/**
	 * A fixed UID keeps serialized copies compatible while the fields stay the same.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * false unless setIsAd(true) is called.
	 */
	private boolean isAd;
	// 视频id
	private String video_id;
	// 标题（简体）
	private String titlezhcn;
	// 标题（繁体）
	private String titlezhtw;
	// 简介（简体）
	private String bodyzhcn;
	// 简介（繁体）
	private String bodyzhtw;
	// 图片
	private String image;
	// 发布时间
	private String createtime;
	// 点赞数
	private String praise;
	// 评论数
	private String comment;

	public boolean isAd() {
		return isAd;
	}

	public void setIsAd(boolean isAd) {
		this.isAd = isAd;
	}

	public String getVideo_id() {
		return video_id;
	}

	public void setVideo_id(String video_id) {
		this.video_id = video_id;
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

	public String getBodyzhcn() {
		return bodyzhcn;
	}

	public void setBodyzhcn(String bodyzhcn) {
		this.bodyzhcn = bodyzhcn;
	}

	public String getBodyzhtw() {
		return bodyzhtw;
	}

	public void setBodyzhtw(String bodyzhtw) {
		this.bodyzhtw = bodyzhtw;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	/**
	 * Like count as a string; parse it before changing it.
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
