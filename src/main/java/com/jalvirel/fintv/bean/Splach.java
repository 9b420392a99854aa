/*
 * Holds one image URL string.
 */
package com.jalvirel.fintv.bean;

public class Splach {

	private String imgurl;

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}
}
