/*
 * Carries one quote record for a code as strings: trading flags, two time fields, price and volume
 * figures, PE, capital figures and ASSET_PROPERTY, plus a list of names, with a getter and setter
 * per field. Nothing is parsed, computed or checked here, and each setter stores what it is given.
 */
package com.jalvirel.fintv.bean;

import java.io.Serializable;
import java.util.List;

public class CodeDetail implements Serializable{

	/**
	 *401639@SZ 个股详情页（前十个）
	 */
	private static final long serialVersionUID = 1L;

	private String CODE;// "CF12",
	/**
	 * SUSPENDED is text such as "false", not a boolean, so test it with equals or
	 * Boolean.parseBoolean; a plain non-null check is also true for "false".
	 */
	private String SUSPENDED;// "false",
	/**
	 * GMT and MTIME are kept apart as an eight-digit string and a six-digit string; a single point
	 * in time needs both joined and parsed.
	 */
	private String GMT;// "20141205",
	private String MTIME;// "102440",
	/**
	 * The figures from LAST down to SHARE_CAP are decimal strings, so parse them before doing
	 * arithmetic, because string comparison puts "9.5" after "10.2".
	 */
	private String LAST;// "527.723",
	private String CHG;// "1.136",
	private String PCHG;// "0.2159",
	private String VOLUME;// "9923",
	private String TURNOVER;// "5233966.940",
	private String BID;// "524.187",
	private String ASK;// "528.594",
	private String HIGH;// "528.011",
	private String LOW;// "519.627",
	private String OPEN;// "520.0",
	private String PRE_CLOSE;// "526.587",
	private String PE;// "526.587",
	private String MARKET_CAP;// "526.587",
	private String SHARE_CAP;// "526.587",
	private String ASSET_PROPERTY;
	/**
	 * names is stored by reference; getNames returns the same list the setter received.
	 */
	private List<String> names;

	public String getASSET_PROPERTY() {
		return ASSET_PROPERTY;
	}

	public void setASSET_PROPERTY(String aSSET_PROPERTY) {
		ASSET_PROPERTY = aSSET_PROPERTY;
	}

	public List<String> getNames() {
		return names;
	}

	public void setNames(List<String> names) {
		this.names = names;
	}

	public String getGMT() {
		return GMT;
	}

	public void setGMT(String gMT) {
		GMT = gMT;
	}

	public String getMTIME() {
		return MTIME;
	}

	public void setMTIME(String mTIME) {
		MTIME = mTIME;
	}

	public String getCODE() {
		return CODE;
	}

	public void setCODE(String cODE) {
		CODE = cODE;
	}

	public String getSUSPENDED() {
		return SUSPENDED;
	}

	public void setSUSPENDED(String sUSPENDED) {
		SUSPENDED = sUSPENDED;
	}

	public String getLAST() {
		return LAST;
	}

	public void setLAST(String lAST) {
		LAST = lAST;
	}

	public String getCHG() {
		return CHG;
	}

	public void setCHG(String cHG) {
		CHG = cHG;
	}

	public String getPCHG() {
		return PCHG;
	}

	public void setPCHG(String pCHG) {
		PCHG = pCHG;
	}

	public String getVOLUME() {
		return VOLUME;
	}

	public void setVOLUME(String vOLUME) {
		VOLUME = vOLUME;
	}

	public String getTURNOVER() {
		return TURNOVER;
	}

	public void setTURNOVER(String tURNOVER) {
		TURNOVER = tURNOVER;
	}

	public String getBID() {
		return BID;
	}

	public void setBID(String bID) {
		BID = bID;
	}

	public String getASK() {
		return ASK;
	}

	public void setASK(String aSK) {
		ASK = aSK;
	}

	public String getHIGH() {
		return HIGH;
	}

	public void setHIGH(String hIGH) {
		HIGH = hIGH;
	}

	public String getLOW() {
		return LOW;
	}

	public void setLOW(String lOW) {
		LOW = lOW;
	}

	public String getPE() {
		return PE;
	}

	public void setPE(String pE) {
		PE = pE;
	}

	public String getOPEN() {
		return OPEN;
	}

	public void setOPEN(String oPEN) {
		OPEN = oPEN;
	}

	public String getPRE_CLOSE() {
		return PRE_CLOSE;
	}

	public void setPRE_CLOSE(String pRE_CLOSE) {
		PRE_CLOSE = pRE_CLOSE;
	}

	public String getMARKET_CAP() {
		return MARKET_CAP;
	}

	public void setMARKET_CAP(String mARKET_CAP) {
		MARKET_CAP = mARKET_CAP;
	}

	public String getSHARE_CAP() {
		return SHARE_CAP;
	}

	public void setSHARE_CAP(String sHARE_CAP) {
		SHARE_CAP = sHARE_CAP;
	}

}
