/*
 * Full news article. It is Serializable, so a whole article can be put into an Intent or Bundle.
 * Traditional text is in the unsuffixed fields and simplified text in the _sc ones. praise and
 * collect here are flags for the current user, not counts.
 */
package com.jalvirel.fintv.bean;

import java.io.Serializable;

/**
 * 新闻详情（/Home/News/news_detail），繁体字段无后缀，简体字段带 _sc
 */
public class NewsDetail implements Serializable {

	/**
	 * A fixed UID keeps serialized copies readable while the fields stay the same.
	 */
	private static final long serialVersionUID = 1L;

	// 标题
	private String title;
	private String title_sc;
	// 来源，逗号分隔
	private String source;
	/**
	 * Simplified counterpart of source.
	 */
	private String source_sc;
	// 正文 html
	private String content;
	/**
	 * Simplified counterpart of content, also HTML.
	 */
	private String content_sc;
	// 发布时间 yyyy-MM-dd HH:mm:ss
	private String publish_time;
	// 标题图
	private String title_img;
	// 关键字，用来找相关新闻
	private String keyword;
	/**
	 * Simplified counterpart of keyword.
	 */
	private String keyword_sc;
	// 所属栏目id，逗号分隔
	private String category_id;
	// 评论数
	private String comment;
	// 当前用户是否点过赞：1 是
	private String praise;
	// 当前用户是否收藏：1 是
	private String collect;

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

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getSource_sc() {
		return source_sc;
	}

	public void setSource_sc(String source_sc) {
		this.source_sc = source_sc;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getContent_sc() {
		return content_sc;
	}

	public void setContent_sc(String content_sc) {
		this.content_sc = content_sc;
	}

	public String getPublish_time() {
		return publish_time;
	}

	public void setPublish_time(String publish_time) {
		this.publish_time = publish_time;
	}

	public String getTitle_img() {
		return title_img;
	}

	public void setTitle_img(String title_img) {
		this.title_img = title_img;
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public String getKeyword_sc() {
		return keyword_sc;
	}

	public void setKeyword_sc(String keyword_sc) {
		this.keyword_sc = keyword_sc;
	}

	public String getCategory_id() {
		return category_id;
	}

	public void setCategory_id(String category_id) {
		this.category_id = category_id;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	/**
	 * "1" means the current user liked the article, unlike the count held in BeanNews.getPraise.
	 */
	public String getPraise() {
		return praise;
	}

	public void setPraise(String praise) {
		this.praise = praise;
	}

	public String getCollect() {
		return collect;
	}

	public void setCollect(String collect) {
		this.collect = collect;
	}
}
