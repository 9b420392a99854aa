/*
 * Serializable holder for one programme entry: a programmeid, titles in zhcn and zhtw, an image
 * and a createtime string, with plain accessors.
 */
package com.jalvirel.fintv.bean;

import java.io.Serializable;

public class Column implements Serializable {
	/**
	 * 401664@SH 栏目聚合信息（个股下栏目）
	 */
	private static final long serialVersionUID = 1L;
	private   String programmeid;
	private   String titlezhcn;
	private   String titlezhtw;
	private   String image;
	/**
	 * createtime stays a string, so sorting entries by time needs it parsed unless every value
	 * shares one fixed-width format.
	 */
	private   String createtime;
	public String getProgrammeid() {
		return programmeid;
	}
	public void setProgrammeid(String programmeid) {
		this.programmeid = programmeid;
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
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public String getCreatetime() {
		return createtime;
	}
	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}
	
}
