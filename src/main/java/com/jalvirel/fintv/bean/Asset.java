/*
 * Data holder for one market instrument. It keeps identity fields (code, exchange, names, type,
 * currency_code) and quote values, each with a plain getter and setter and no other logic. All
 * quote values are strings, so callers must parse them before doing any arithmetic. Only sort is
 * numeric.
 */
package com.jalvirel.fintv.bean;

import java.util.List;

public class Asset {

	private String code;
	private String exchange;
	/**
	 * May be null when never set, so callers that index into it need to check.
	 */
	private List<String> names;
	/**
	 * Price and volume fields from OPEN to TURNOVER stay null when unset, not zero.
	 */
	private String OPEN;
	private String PRE_CLOSE;
	private String HIGH;
	private String LOW;
	private String BID;
	private String ASK;
	private String LAST;
	private String IEP;
	private String IEV;
	private String CHG;
	private String PCHG;
	private String VOLUME;
	private String TURNOVER;
	/**
	 * Kept as a string, like the quote values.
	 */
	private String REC_TIME;
	private String currency_code;
	private String type;
	/**
	 * The only numeric field. It is 0.0 until setSort is called.
	 */
	private float sort;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getExchange() {
		return exchange;
	}

	public void setExchange(String exchange) {
		this.exchange = exchange;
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

	public String getPRE_CLOSE() {
		return PRE_CLOSE;
	}

	public void setPRE_CLOSE(String PRE_CLOSE) {
		this.PRE_CLOSE = PRE_CLOSE;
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

	public String getBID() {
		return BID;
	}

	public void setBID(String BID) {
		this.BID = BID;
	}

	public String getASK() {
		return ASK;
	}

	public void setASK(String ASK) {
		this.ASK = ASK;
	}

	public String getLAST() {
		return LAST;
	}

	public void setLAST(String LAST) {
		this.LAST = LAST;
	}

	public String getIEP() {
		return IEP;
	}

	public void setIEP(String IEP) {
		this.IEP = IEP;
	}

	public String getIEV() {
		return IEV;
	}

	public void setIEV(String IEV) {
		this.IEV = IEV;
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

	public String getVOLUME() {
		return VOLUME;
	}

	public void setVOLUME(String VOLUME) {
		this.VOLUME = VOLUME;
	}

	public String getTURNOVER() {
		return TURNOVER;
	}

	public void setTURNOVER(String TURNOVER) {
		this.TURNOVER = TURNOVER;
	}

	public String getREC_TIME() {
		return REC_TIME;
	}

	public void setREC_TIME(String REC_TIME) {
		this.REC_TIME = REC_TIME;
	}

	public String getCurrency_code() {
		return currency_code;
	}

	public void setCurrency_code(String currency_code) {
		this.currency_code = currency_code;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public float getSort() {
		return sort;
	}

	public void setSort(float sort) {
		this.sort = sort;
	}
}
