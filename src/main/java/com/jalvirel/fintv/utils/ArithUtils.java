/*
 * Formats a numeric string with two decimals, scaled to units of 10^8 or 10^4 with a unit
 * character chosen by language.
 */
package com.jalvirel.fintv.utils;

/**
 * 大数字按万/亿显示
 */
public class ArithUtils {

	/** 例如 "123456789" → "1.23亿"，"56789" → "5.68万"；language 不是 "CN" 时用萬/億 */
	public static String showData(String number, String language) {
		// Non-numeric input throws NumberFormatException. The thresholds use the absolute value,
		// so -20000 gives "-2.00万".
		double value = Double.valueOf(number);
		boolean cn = "CN".equals(language);
		if (Math.abs(value) >= 100000000) {
			return String.format("%.2f", value / 100000000) + (cn ? "亿" : "億");
		} else if (Math.abs(value) >= 10000) {
			return String.format("%.2f", value / 10000) + (cn ? "万" : "萬");
		}
		return String.format("%.2f", value);
	}
}
