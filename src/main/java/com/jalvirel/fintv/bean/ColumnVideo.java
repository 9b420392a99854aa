/*
 * Holds one video in a column: video_id, zhcn and zhtw titles, mp4 URLs and content, a createtime,
 * an image, and praise and comment values, all strings with plain accessors. It does not implement
 * Serializable.
 */
package com.jalvirel.fintv.bean;

public class ColumnVideo {
	private   String video_id;
	private   String titlezhcn;
	private   String titlezhtw;
	private   String mp4urlzhcn;
	private   String mp4urlzhtw;
	private   String createtime;
	private   String image;
	/**
	 * praise and comment are strings, so any arithmetic on them needs parsing and a plan for null
	 * or non-numeric text.
	 */
	private   String praise;
	private   String comment;
	
	/**
	 * These two use camelCase (contentZhcn) while the other pairs are all lower case (titlezhcn),
	 * so anything matching by property name must spell each one exactly.
	 */
	private   String contentZhcn;
	private   String contentZhtw;
	
	
	public String getContentZhtw() {
		return contentZhtw;
	}
	public void setContentZhtw(String contentZhtw) {
		this.contentZhtw = contentZhtw;
	}
	public String getContentZhcn() {
		return contentZhcn;
	}
	public void setContentZhcn(String contentZhcn) {
		this.contentZhcn = contentZhcn;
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
	public String getCreatetime() {
		return createtime;
	}
	public void setCreatetime(String createtime) {
		this.createtime = createtime;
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
}
