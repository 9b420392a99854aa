/*
 * Holds one record that pairs an acode with an hcode, each with its own list of names and its own
 * string figures (ALAST/HLAST, APCHG/HPCHG, APE/HPE), plus AYIELD, RATE and a float rateSort.
 * Every getter returns the stored reference and every setter replaces it, with no parsing or
 * checks.
 */
package com.jalvirel.fintv.bean;

import java.util.List;

public class AHData {

	
	private String acode;//"600011",
	private String hcode;//"00902",
	/**
	 * The setter keeps the caller's list itself, so later changes to that list show through
	 * getAnames and getHnames.
	 */
	private List<String> anames; //"华能国际电力股份",
	private List<String> hnames; //"华能国际电力股份",
	private String ALAST;//"8.98",
	private String HLAST;//"8.98",
	private String APCHG; //"8.98",
	private String HPCHG; //"8.98",
	private String APE;
	private String HPE;
	private String AYIELD;
	private String RATE;
	/**
	 * rateSort is the only numeric field and is set independently of RATE; nothing here parses
	 * RATE into it, so code ordering records by rateSort must fill it first, and unset records
	 * sort as 0.0.
	 */
	private float rateSort;
	public String getAcode() {
		return acode;
	}
	public void setAcode(String acode) {
		this.acode = acode;
	}
	public String getHcode() {
		return hcode;
	}
	public void setHcode(String hcode) {
		this.hcode = hcode;
	}
	 
	public List<String> getAnames() {
		return anames;
	}
	public void setAnames(List<String> anames) {
		this.anames = anames;
	}
	public List<String> getHnames() {
		return hnames;
	}
	public void setHnames(List<String> hnames) {
		this.hnames = hnames;
	}
	 
	public String getALAST() {
		return ALAST;
	}
	public void setALAST(String aLAST) {
		ALAST = aLAST;
	}
	public String getHLAST() {
		return HLAST;
	}
	public void setHLAST(String hLAST) {
		HLAST = hLAST;
	}
	public String getAPCHG() {
		return APCHG;
	}
	public void setAPCHG(String aPCHG) {
		APCHG = aPCHG;
	}
	public String getHPCHG() {
		return HPCHG;
	}
	public void setHPCHG(String hPCHG) {
		HPCHG = hPCHG;
	}
	public String getAPE() {
		return APE;
	}
	public void setAPE(String aPE) {
		APE = aPE;
	}
	public String getHPE() {
		return HPE;
	}
	public void setHPE(String hPE) {
		HPE = hPE;
	}
	public String getAYIELD() {
		return AYIELD;
	}
	public void setAYIELD(String aYIELD) {
		AYIELD = aYIELD;
	}
	public String getRATE() {
		return RATE;
	}
	public void setRATE(String rATE) {
		RATE = rATE;
	}
	public float getRateSort() {
		return rateSort;
	}
	public void setRateSort(float rateSort) {
		this.rateSort = rateSort;
	}
	

}
