/*
 * Holds one index quote as plain fields, each with its own getter and setter. Setters store values
 * exactly as given, with no parsing, checks or defaults, so any field never set reads back as
 * null.
 */
package com.jalvirel.fintv.bean;

import java.util.List;

/***
 * 
 * @Description:金融指数实体
 */
public class Index {

	/**
	 * Holds the very list passed to setNames, not a copy, so later changes the caller makes to
	 * that list show through getNames.
	 */
	private List<String> names;
	/**
	 * Every figure from here on is a String, so values keep the text form they arrived in.
	 * Comparing or summing them needs parsing first: as text, "9.5" sorts after "10.2".
	 */
	private String CHG;
	private String HIGH;
	private String LAST;
	private String LOW;
	private String MTIME;
	private String OPEN;
	private String PCHG;
	private String PRE_CLOSE;
	private String TURNOVER;
	private String VOLUME;
	private String YEAR_HIGH;
	private String YEAR_LOW;
	private String code;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	/**
	 * Accessor names keep the upper-case, underscored field spellings, such as getPRE_CLOSE, so
	 * code that calls or maps them by name must use exactly these forms.
	 */
	public String getPRE_CLOSE() {
		return PRE_CLOSE;
	}

	public void setPRE_CLOSE(String PRE_CLOSE) {
		this.PRE_CLOSE = PRE_CLOSE;
	}

	public List<String> getNames() {
		return names;
	}

	public void setNames(List<String> names) {
		this.names = names;
	}

	public String getOPEN() {
		return OPEN;
	}

	public void setOPEN(String OPEN) {
		this.OPEN = OPEN;
	}

	public String getHIGH() {
		return HIGH;
	}

	public void setHIGH(String HIGH) {
		this.HIGH = HIGH;
	}

	public String getLOW() {
		return LOW;
	}

	public void setLOW(String LOW) {
		this.LOW = LOW;
	}

	public String getTURNOVER() {
		return TURNOVER;
	}

	public void setTURNOVER(String TURNOVER) {
		this.TURNOVER = TURNOVER;
	}

	public String getVOLUME() {
		return VOLUME;
	}

	public void setVOLUME(String VOLUME) {
		this.VOLUME = VOLUME;
	}

	public String getYEAR_HIGH() {
		return YEAR_HIGH;
	}

	public void setYEAR_HIGH(String YEAR_HIGH) {
		this.YEAR_HIGH = YEAR_HIGH;
	}

	public String getYEAR_LOW() {
		return YEAR_LOW;
	}

	public void setYEAR_LOW(String YEAR_LOW) {
		this.YEAR_LOW = YEAR_LOW;
	}

	public String getMTIME() {
		return MTIME;
	}

	public void setMTIME(String MTIME) {
		this.MTIME = MTIME;
	}

	public String getLAST() {
		return LAST;
	}

	public void setLAST(String LAST) {
		this.LAST = LAST;
	}

	public String getCHG() {
		return CHG;
	}

	public void setCHG(String CHG) {
		this.CHG = CHG;
	}

	public String getPCHG() {
		return PCHG;
	}

	public void setPCHG(String PCHG) {
		this.PCHG = PCHG;
	}
}
