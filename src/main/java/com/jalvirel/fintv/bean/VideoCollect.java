/*
 * Plain data holder for one entry of the user's collect list: the record id, a type code, praise
 * and comment values kept as strings, and the collected item itself in news. It has only getters
 * and setters, with no logic.
 */
package com.jalvirel.fintv.bean;

/**
 * 我收藏的视频（/Home/User/my_collect_video）
 */
public class VideoCollect {
	// 收藏记录的id
	private String id;
	// 2 视频，4 栏目
	private String type;
	private String praise;
	private String comment;
	private CollectVideo news;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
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

	public CollectVideo getNews() {
		return news;
	}

	public void setNews(CollectVideo news) {
		this.news = news;
	}
}
