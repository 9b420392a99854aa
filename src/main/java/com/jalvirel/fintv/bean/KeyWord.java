/*
 * Holds one hot search keyword.
 */
package com.jalvirel.fintv.bean;

/**
 * 热门搜索关键词
 */
public class KeyWord {

	private String keyword;

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}
}
