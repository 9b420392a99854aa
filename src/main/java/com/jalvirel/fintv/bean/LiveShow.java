/*
 * Holds one show entry with the same titles, image, times, broadcast flag and video id as
 * LiveDetail, plus subscribe, but without comment, praise or is_praise. The two classes share no
 * type, so copying between them is done field by field.
 */
package com.jalvirel.fintv.bean;

public class LiveShow {
	private String title_sc;
	private String title_en;
	/**
	 * Stored as a String like the rest, so whether it acts as a flag or a number depends on the
	 * text the caller puts in.
	 */
	private String subscribe;
	private String imgurl;
	/**
	 * time_str and time_end are kept as raw text, and nothing here checks that the end comes after
	 * the start.
	 */
	private String time_str;
	private String time_end;
	private String is_broadcast;
	private String videoid;

	public String getIs_broadcast() {
		return is_broadcast;
	}

	public void setIs_broadcast(String is_broadcast) {
		this.is_broadcast = is_broadcast;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public String getSubscribe() {
		return subscribe;
	}

	public void setSubscribe(String subscribe) {
		this.subscribe = subscribe;
	}

	public String getTime_end() {
		return time_end;
	}

	public void setTime_end(String time_end) {
		this.time_end = time_end;
	}

	public String getTime_str() {
		return time_str;
	}

	public void setTime_str(String time_str) {
		this.time_str = time_str;
	}

	public String getTitle_en() {
		return title_en;
	}

	public void setTitle_en(String title_en) {
		this.title_en = title_en;
	}

	public String getTitle_sc() {
		return title_sc;
	}

	public void setTitle_sc(String title_sc) {
		this.title_sc = title_sc;
	}

	public String getVideoid() {
		return videoid;
	}

	public void setVideoid(String videoid) {
		this.videoid = videoid;
	}

}
