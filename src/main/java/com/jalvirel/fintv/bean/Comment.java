/*
 * One comment on a news item, with the author, text, place, time and like data, each stored as a
 * string with a getter and setter.
 */
package com.jalvirel.fintv.bean;

/**
 * 一条评论（/Home/News/listComment）
 */
public class Comment {

	// 评论id
	private String id;
	// 评论人昵称
	private String nickname;
	// 评论人头像
	private String head_img;
	// 内容
	private String content;
	// 地区，如 香港用户
	private String position;
	// 评论时间
	private String inputtime;
	// 点赞数
	private String praise;
	// 当前用户是否点过赞：1 是，0 否
	private String is_praise;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getHead_img() {
		return head_img;
	}

	public void setHead_img(String head_img) {
		this.head_img = head_img;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getInputtime() {
		return inputtime;
	}

	public void setInputtime(String inputtime) {
		this.inputtime = inputtime;
	}

	public String getPraise() {
		return praise;
	}

	public void setPraise(String praise) {
		this.praise = praise;
	}

	/**
	 * Holds "1" or "0" as a string, so test it with a string comparison such as "1".equals(...),
	 * not a numeric one.
	 */
	public String getIs_praise() {
		return is_praise;
	}

	public void setIs_praise(String is_praise) {
		this.is_praise = is_praise;
	}
}
