/*
 * One of the user's own comments: the target item's id and kind, its two-script title, and the
 * comment text and time, all as strings.
 */
package com.jalvirel.fintv.bean;

/**
 * 我的评论（/Home/User/my_comment）
 */
public class NewsComment {

	// 评论对象的id
	private String nid;
	// 1 新闻，2 视频，3 直播，4 栏目
	private String type;
	// 对象标题（繁体）
	private String title;
	// 对象标题（简体）
	private String title_sc;
	// 评论内容
	private String content;
	// 评论时间
	private String inputtime;

	public String getNid() {
		return nid;
	}

	public void setNid(String nid) {
		this.nid = nid;
	}

	/**
	 * The kind is a string from "1" to "4", as listed on the field, and tells which kind of item
	 * nid points to.
	 */
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle_sc() {
		return title_sc;
	}

	public void setTitle_sc(String title_sc) {
		this.title_sc = title_sc;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getInputtime() {
		return inputtime;
	}

	public void setInputtime(String inputtime) {
		this.inputtime = inputtime;
	}
}
