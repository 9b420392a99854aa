/*
 * Holds one stored video entry: an image, a video_id, and a title, body and mp4 URL in each of the
 * zhcn and zhtw variants, with plain accessors. Unlike ChannelItem and Column, it does not
 * implement Serializable.
 */
package com.jalvirel.fintv.bean;

public class CollectVideo {
	private   String image;
	private   String video_id;
	private   String titlezhcn;
	private   String bodyzhcn;
	private   String titlezhtw;
	private   String bodyzhtw;
	/**
	 * Each zhcn field has a zhtw twin; choosing which one to show is left to the caller, as
	 * nothing here falls back from one to the other.
	 */
	private   String mp4urlzhcn;
	private   String  mp4urlzhtw;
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
	public String getBodyzhcn() {
		return bodyzhcn;
	}
	public void setBodyzhcn(String bodyzhcn) {
		this.bodyzhcn = bodyzhcn;
	}
	public String getTitlezhtw() {
		return titlezhtw;
	}
	public void setTitlezhtw(String titlezhtw) {
		this.titlezhtw = titlezhtw;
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
}
