/*
 * Data holder for one row of a price-change listing: CODE, names and quote values, all kept as
 * strings, with plain getters and setters.
 */
package com.jalvirel.fintv.bean;

import java.util.List;

public class Gain {

	/**
	 * Upper-case CODE, unlike the lower-case code field in Asset.
	 */
	private String CODE;
	private List<String> names;
	private String LAST;
	private String CHG;
	private String PCHG;
	private String VOLUME;
	private String TURNOVER;
	/**
	 * Spelled PRE_CLOS with getPRE_CLOS, unlike Asset's PRE_CLOSE, so code that handles both
	 * classes must use the two different names.
	 */
	private String PRE_CLOS;

	public String getCODE() {
		return CODE;
	}

	public void setCODE(String CODE) {
		this.CODE = CODE;
	}

	public List<String> getNames() {
		return names;
	}

	public void setNames(List<String> names) {
		this.names = names;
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

	public String getPRE_CLOS() {
		return PRE_CLOS;
	}

	public void setPRE_CLOS(String PRE_CLOS) {
		this.PRE_CLOS = PRE_CLOS;
	}
}
