/*
 * Pairs a stock_id with a sort value, both strings; the two-argument constructor fills both, while
 * the no-argument one leaves them null for setter-based filling.
 */
package com.jalvirel.fintv.bean;

public class Bean_My_stocks_Id {
	private String stock_id;
	private String sort;

	public String getStock_id() {
		return stock_id;
	}

	public void setStock_id(String stock_id) {
		this.stock_id = stock_id;
	}

	public String getSort() {
		return sort;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}

	public Bean_My_stocks_Id(String stock_id, String sort) {
		super();
		this.stock_id = stock_id;
		this.sort = sort;
	}

	public Bean_My_stocks_Id() {
		super();
	}

}
