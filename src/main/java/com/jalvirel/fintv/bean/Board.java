/*
 * Holds one entry with an INDUSTRY_TYPE_CODE, a PARENT_ID, two names (NAME_SC, NAME_TC) and CHG,
 * all as strings with plain accessors.
 */
package com.jalvirel.fintv.bean;

public class Board {
	private String INDUSTRY_TYPE_CODE; // "Z145BQ";
	private String PARENT_ID; // "Z145BQRA";
	private String NAME_SC; // "清洁技术-工业运营";
	private String NAME_TC; // "清浩技术-工业运营";
	/**
	 * CHG stays text such as "-0.05721", so compare it only after parsing: string order puts
	 * "-0.05" before "-0.1", the reverse of numeric order.
	 */
	private String CHG; // "-0.05721";

	public String getINDUSTRY_TYPE_CODE() {
		return INDUSTRY_TYPE_CODE;
	}

	public void setINDUSTRY_TYPE_CODE(String iNDUSTRY_TYPE_CODE) {
		INDUSTRY_TYPE_CODE = iNDUSTRY_TYPE_CODE;
	}

	public String getPARENT_ID() {
		return PARENT_ID;
	}

	public void setPARENT_ID(String pARENT_ID) {
		PARENT_ID = pARENT_ID;
	}

	public String getNAME_SC() {
		return NAME_SC;
	}

	public void setNAME_SC(String nAME_SC) {
		NAME_SC = nAME_SC;
	}

	public String getNAME_TC() {
		return NAME_TC;
	}

	public void setNAME_TC(String nAME_TC) {
		NAME_TC = nAME_TC;
	}

	public String getCHG() {
		return CHG;
	}

	public void setCHG(String cHG) {
		CHG = cHG;
	}

}
