/*
 * Plain holder for one banner entry: an id, an image URL in banner_url, a link value, two title
 * variants, a type and a sort key, all kept as strings.
 */
package com.jalvirel.fintv.bean;

public class Banner {
	/**
	 * Because ban_sort is a string, it orders as text unless parsed: "10" sorts before "2".
	 */
	private String ban_sort;
	private String banner_url;
	private String id;
	private String linke_val;
	private String title_sim;
	private String title_tra;
	private String type;

	public String getBan_sort() {
		return ban_sort;
	}

	public void setBan_sort(String ban_sort) {
		this.ban_sort = ban_sort;
	}

	public String getBanner_url() {
		return banner_url;
	}

	public void setBanner_url(String banner_url) {
		this.banner_url = banner_url;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getLinke_val() {
		return linke_val;
	}

	public void setLinke_val(String linke_val) {
		this.linke_val = linke_val;
	}

	public String getTitle_sim() {
		return title_sim;
	}

	public void setTitle_sim(String title_sim) {
		this.title_sim = title_sim;
	}

	public String getTitle_tra() {
		return title_tra;
	}

	public void setTitle_tra(String title_tra) {
		this.title_tra = title_tra;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

}
