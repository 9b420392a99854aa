/*
 * Data holder for one stock search hit: code, market, type and a list of names, with a getter and
 * setter for each.
 */
package com.jalvirel.fintv.bean;

import java.util.List;

/**
 * 股票搜索结果: 代码, 市场(HKEX/SSE/SZSE), 类别(EQTY...), 名称(简, 繁)
 */
public class CodeSearch {

	private String code;
	private String market;
	private String type;
	/**
	 * Per the class comment the list holds the simplified name, then the traditional one, so
	 * callers pick a name by index.
	 */
	private List<String> names;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMarket() {
		return market;
	}

	public void setMarket(String market) {
		this.market = market;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public List<String> getNames() {
		return names;
	}

	public void setNames(List<String> names) {
		this.names = names;
	}
}
