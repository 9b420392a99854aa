/*
 * One favourites record: the record id, the favourited item's nid, its like and comment counts as
 * strings, and the nested news text.
 */
package com.jalvirel.fintv.bean;

/**
 * 我收藏的新闻（/Home/User/my_collect）
 */
public class NewsCollect {
	// 收藏记录的id
	private String id;
	// 收藏对象的id
	private String nid;
	private String praise;
	private String comment;
	/**
	 * Null when the record has no nested news object, so check before reading titles.
	 */
	private CollectNews news;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getNid() {
		return nid;
	}

	public void setNid(String nid) {
		this.nid = nid;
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

	public CollectNews getNews() {
		return news;
	}

	public void setNews(CollectNews news) {
		this.news = news;
	}
}
