/*
 * Carries one news category's four String fields. It can be built empty and then filled through
 * setters, or filled all at once by the four-argument constructor, and it is Serializable so
 * instances can be written out and read back.
 */
package com.jalvirel.fintv.bean;

import java.io.Serializable;

/**
 * @ClassName: NewsType
 * @Description: 财经新闻分类实体
 */
public class NewsType implements Serializable {
	/**
	 * Fixed at 1L, so data written earlier still reads after fields are added or removed, with any
	 * new fields left null.
	 */
	private static final long serialVersionUID = 1L;

	private String column_name;

	private String column_fname;

	private String type;

	private String df_id;

	public String getColumn_name() {
		return column_name;
	}

	public void setColumn_name(String column_name) {
		this.column_name = column_name;
	}

	public String getColumn_fname() {
		return column_fname;
	}

	public void setColumn_fname(String column_fname) {
		this.column_fname = column_fname;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDf_id() {
		return df_id;
	}

	public void setDf_id(String df_id) {
		this.df_id = df_id;
	}

	/**
	 * Arguments go in field order: column_name, column_fname, type, df_id. All four are Strings,
	 * so swapped arguments still compile.
	 */
	public NewsType(String column_name, String column_fname, String type,
			String df_id) {
		this.column_name = column_name;
		this.column_fname = column_fname;
		this.type = type;
		this.df_id = df_id;
	}

	/**
	 * Leaves every field null until its setter is called.
	 */
	public NewsType() {
	}
}
