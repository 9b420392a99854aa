/*
 * Holds one video's details: playback URLs, titles, bodies and keywords, each in a zhcn and a zhtw
 * variant, plus an image, three ids and interaction figures. Every field is a String stored
 * unchanged by a plain setter. Nothing links the two variants, so a caller choosing a language
 * must read the matching fields itself.
 */
package com.jalvirel.fintv.bean;

/***
 * 
 * @Description:视频详情
 */
public class VideoDetail {

	/**
	 * The two mp4 URL fields are independent, so one may be set while the other is still null; a
	 * caller choosing a variant must handle a missing one.
	 */
	private String mp4urlzhtw;

	private String mp4urlzhcn;

	private String titlezhtw;
	private String titlezhcn;

	private String bodyzhtw;
	private String bodyzhcn;
	private String image;
	/**
	 * video_id, programmeid and channelid are separate text ids, and nothing here checks that they
	 * match one another.
	 */
	private String video_id;
	private String programmeid;
	private String channelid;
	// 关键字
	private String keywordZhcn;
	private String keywordZhtw;
	// 评论数
	private String comment;
	// 点赞数
	private String praise;
	// 收藏数
	private String collect;

	public String getKeywordZhcn() {
		return keywordZhcn;
	}

	public void setKeywordZhcn(String keywordZhcn) {
		this.keywordZhcn = keywordZhcn;
	}

	public String getKeywordZhtw() {
		return keywordZhtw;
	}

	public void setKeywordZhtw(String keywordZhtw) {
		this.keywordZhtw = keywordZhtw;
	}

	public String getChannelid() {
		return channelid;
	}

	public void setChannelid(String channelid) {
		this.channelid = channelid;
	}

	public String getProgrammeid() {
		return programmeid;
	}

	public void setProgrammeid(String programmeid) {
		this.programmeid = programmeid;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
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

	public String getMp4urlzhcn() {
		return mp4urlzhcn;
	}

	public void setMp4urlzhcn(String mp4urlzhcn) {
		this.mp4urlzhcn = mp4urlzhcn;
	}

	public String getMp4urlzhtw() {
		return mp4urlzhtw;
	}

	public void setMp4urlzhtw(String mp4urlzhtw) {
		this.mp4urlzhtw = mp4urlzhtw;
	}

	public String getPraise_num() {
		return praise_num;
	}

	public void setPraise_num(String praise_num) {
		this.praise_num = praise_num;
	}

	/**
	 * Declared after its accessors, which Java allows. It is separate from praise, so setting one
	 * leaves the other unchanged.
	 */
	private String praise_num;

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	/**
	 * comment, praise and collect are Strings, so counting a new action means parsing, adding and
	 * writing the text back; for example, "12" becomes "13".
	 */
	public String getPraise() {
		return praise;
	}

	public void setPraise(String praise) {
		this.praise = praise;
	}

	public String getCollect() {
		return collect;
	}

	public void setCollect(String collect) {
		this.collect = collect;
	}

}
