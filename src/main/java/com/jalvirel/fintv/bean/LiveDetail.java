/*
 * Holds the fields of one live programme entry, each a String stored unchanged by its setter, so
 * fields never set read back as null.
 */
package com.jalvirel.fintv.bean;

public class LiveDetail {
	/**
	 * title_sc and title_en are separate fields, so each title must be set on its own; neither
	 * getter falls back to the other value.
	 */
	private String title_sc;
	private String title_en;
	private String imgurl;
	private String comment;
	/**
	 * praise and comment are Strings, so any arithmetic on them needs parsing first and writing
	 * the text back afterwards.
	 */
	private String praise;
	private String videoid;
	// 该节目开播时间
	private String time_str;
	// 该节目结束时间
	private String time_end;
	// 该节目是否在直播
	private String is_broadcast;
	// 该节目是否已点赞
	private String is_praise;

	/**
	 * The times and flags are also raw text, so is_broadcast and is_praise are not booleans; tests
	 * on them must compare against the exact text the caller stored.
	 */
	public String getTime_str() {
		return time_str;
	}

	public void setTime_str(String time_str) {
		this.time_str = time_str;
	}

	public String getTime_end() {
		return time_end;
	}

	public void setTime_end(String time_end) {
		this.time_end = time_end;
	}

	public String getIs_broadcast() {
		return is_broadcast;
	}

	public void setIs_broadcast(String is_broadcast) {
		this.is_broadcast = is_broadcast;
	}

	public String getIs_praise() {
		return is_praise;
	}

	public void setIs_praise(String is_praise) {
		this.is_praise = is_praise;
	}

	public String getVideoid() {
		return videoid;
	}

	public void setVideoid(String videoid) {
		this.videoid = videoid;
	}

	public String getTitle_sc() {
		return title_sc;
	}

	public void setTitle_sc(String title_sc) {
		this.title_sc = title_sc;
	}

	public String getTitle_en() {
		return title_en;
	}

	public void setTitle_en(String title_en) {
		this.title_en = title_en;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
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
