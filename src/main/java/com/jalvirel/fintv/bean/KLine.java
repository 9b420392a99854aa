/*
 * One K-line or intraday point, holding the eight values in the order the class comment gives, all
 * as strings with plain getters and setters.
 */
package com.jalvirel.fintv.bean;

/**
 * K线/分时的一个点，字段按服务器 PT 文本的顺序：日期;时间;开;收(最新);高;低;量;额
 */
public class KLine {
	private String date;
	private String time;
	private String open;
	private String last;
	private String high;
	private String low;
	private String volume;
	/**
	 * Spelled trunover, with getTrunover and setTrunover; callers must use this spelling.
	 */
	private String trunover;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getOpen() {
		return open;
	}

	public void setOpen(String open) {
		this.open = open;
	}

	public String getLast() {
		return last;
	}

	public void setLast(String last) {
		this.last = last;
	}

	public String getHigh() {
		return high;
	}

	public void setHigh(String high) {
		this.high = high;
	}

	public String getLow() {
		return low;
	}

	public void setLow(String low) {
		this.low = low;
	}

	public String getVolume() {
		return volume;
	}

	public void setVolume(String volume) {
		this.volume = volume;
	}

	public String getTrunover() {
		return trunover;
	}

	public void setTrunover(String trunover) {
		this.trunover = trunover;
	}
}
