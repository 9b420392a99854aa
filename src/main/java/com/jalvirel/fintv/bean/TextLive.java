/*
 * One text-live entry: simplified and traditional content, an importance type, a send time and two
 * display fields that the list fills in on the client.
 */
package com.jalvirel.fintv.bean;

/**
 * 文字直播的一条：before（日期）和 after（时间）由列表在客户端填写
 */
public class TextLive {
	private String content_sim;
	private String content_tra;
	private String type;// "1" 为重要
	/**
	 * Seconds as a string; parse it before turning it into the before and after texts.
	 */
	private String send_time;// 秒
	/**
	 * Null until the list fills it, so rows must not be drawn before that step.
	 */
	private String before;
	private String after;

	public String getContent_sim() {
		return content_sim;
	}

	public void setContent_sim(String content_sim) {
		this.content_sim = content_sim;
	}

	public String getContent_tra() {
		return content_tra;
	}

	public void setContent_tra(String content_tra) {
		this.content_tra = content_tra;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getSend_time() {
		return send_time;
	}

	public void setSend_time(String send_time) {
		this.send_time = send_time;
	}

	public String getBefore() {
		return before;
	}

	public void setBefore(String before) {
		this.before = before;
	}

	public String getAfter() {
		return after;
	}

	public void setAfter(String after) {
		this.after = after;
	}
}
