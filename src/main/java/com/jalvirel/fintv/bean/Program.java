/*
 * Holds one programme record: an image, a creation time, an id, and a title and content in a zhcn
 * and a zhtw variant, all Strings. It is Serializable, so instances can be written out and read
 * back with these fields.
 */
package com.jalvirel.fintv.bean;

import java.io.Serializable;

/**
 * 节目实体
 */
public class Program implements Serializable {
	/**
	 * Fixed at 1L, so older serialized data still reads after fields change, with any new fields
	 * left null.
	 */
	private static final long serialVersionUID = 1L;

	private String image;
	private String createtime;
	private String programmeid;
	/**
	 * The zhcn and zhtw title and content pairs are independent, so setting one variant never
	 * fills the other.
	 */
	private String contentzhcn;
	private String titlezhcn;
	private String contentzhtw;
	private String titlezhtw;

	public String getContentzhcn() {
		return contentzhcn;
	}

	public void setContentzhcn(String contentzhcn) {
		this.contentzhcn = contentzhcn;
	}

	public String getContentzhtw() {
		return contentzhtw;
	}

	public void setContentzhtw(String contentzhtw) {
		this.contentzhtw = contentzhtw;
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

}
