/*
 * Data holder for one downloadable video entry. It pairs title and title_tw, and videourl and
 * videourl_tw, and also keeps size, status, image, a local path and timing fields. Every field is
 * a String with a plain getter and setter, so sizes, statuses and times all need parsing by
 * callers.
 */
package com.jalvirel.fintv.bean;

public class Download {

	private String video_id;
	private String title;
	private String title_tw;
	private String size;
	/**
	 * A plain string; no allowed values are defined in this class.
	 */
	private String status;
	private String image;
	/**
	 * Path of the video on the device, kept apart from the remote videourl fields.
	 */
	private String path;
	private String videourl;
	/**
	 * The _tw counterpart of videourl, matching title_tw.
	 */
	private String videourl_tw;
	private String videisize;
	private String startDe;
	/**
	 * A string like every other field here; callers parse it before any comparison.
	 */
	private String time;

	public String getVideo_id() {
		return video_id;
	}

	public void setVideo_id(String video_id) {
		this.video_id = video_id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle_tw() {
		return title_tw;
	}

	public void setTitle_tw(String title_tw) {
		this.title_tw = title_tw;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getVideourl() {
		return videourl;
	}

	public void setVideourl(String videourl) {
		this.videourl = videourl;
	}

	public String getVideourl_tw() {
		return videourl_tw;
	}

	public void setVideourl_tw(String videourl_tw) {
		this.videourl_tw = videourl_tw;
	}

	public String getVideisize() {
		return videisize;
	}

	public void setVideisize(String videisize) {
		this.videisize = videisize;
	}

	public String getStartDe() {
		return startDe;
	}

	public void setStartDe(String startDe) {
		this.startDe = startDe;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
