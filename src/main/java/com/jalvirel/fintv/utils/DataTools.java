/*
 * Static helpers for converting between screen units, left-padding numeric codes with zeros,
 * mapping two-letter status codes to Chinese text, and stripping HTML from strings. The methods
 * share no state. codeDeal and codeSZDeal differ only in target width, five versus six. statusDeal
 * takes the same "CN" language flag that LanguageUtils produces.
 */
package com.jalvirel.fintv.utils;

import android.content.Context;
import android.text.TextUtils;

public class DataTools {

	/**
	 * dip转换px
	 */
	public static int dip2px(Context context, float dipValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds positive values to the nearest integer: 7 dip at
		// density 1.5 gives 10.5 + 0.5 = 11 px.
		return (int) (dipValue * scale + 0.5f);
	}

	/**
	 * px转换dip
	 */
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Same rounding in reverse: 11 px at density 1.5 gives 7.33 + 0.5, truncated to 7 dip.
		return (int) (pxValue / scale + 0.5f);
	}

	public static String codeDeal(String code) {
		if (!TextUtils.isEmpty(code)) {
			// Left-pads with zeros to five characters, so "700" becomes "00700". Strings of five
			// or more characters match no case and come back unchanged, and null or empty input
			// yields "".
			switch (code.length()) {
			case 1:
				code = "0000" + code;
				break;
			case 2:
				code = "000" + code;
				break;
			case 3:
				code = "00" + code;
				break;
			case 4:
				code = "0" + code;
				break;
			}
		} else {
			code = "";
		}
		return code;
	}
	public static String codeSZDeal(String code) {
		if (!TextUtils.isEmpty(code)) {
			// Same padding, but to six characters: "1" becomes "000001", and a length of six or
			// more is returned as is.
			switch (code.length()) {
			case 1:
				code = "00000" + code;
				break;
			case 2:
				code = "0000" + code;
				break;
			case 3:
				code = "000" + code;
				break;
			case 4:
				code = "00" + code;
				break;
			case 5:
				code = "0" + code;
				break;
			}
		} else {
			code = "";
		}
		return code;
	}
	public static String statusDeal(String status, String language) {
		// language is read only when status is non-empty, and in that case it must be non-null.
		// "CN" selects simplified text and any other value selects traditional text; an
		// unrecognised code maps to "".
		if (!TextUtils.isEmpty(status)) {
			if (language.equals("CN")) {
				if ("NC".equals(status)) {
					status = "封盘前";
				} else if ("MA".equals(status)) {
					status = "封盘";
				} else if ("OI".equals(status)) {
					status = "输入买卖盘";
				} else if ("BL".equals(status)) {
					status = "暂停";
				} else if ("OC".equals(status)) {
					status = "取消买卖盘";
				} else if ("CT".equals(status)) {
					status = "交易中";
				} else if ("EI".equals(status)) {
					status = "交易所干预";
				} else if ("CL".equals(status)) {
					status = "收市";
				} else if ("DC".equals(status)) {
					status = "全日收市";
				} else {
					status = "";
				}
			} else {
				if ("NC".equals(status)) {
					status = "封盤前";
				} else if ("MA".equals(status)) {
					status = "封盤";
				} else if ("OI".equals(status)) {
					status = "輸入買賣盤";
				} else if ("BL".equals(status)) {
					status = "暫停";
				} else if ("OC".equals(status)) {
					status = "取消買賣盤";
				} else if ("CT".equals(status)) {
					status = "交易中";
				} else if ("EI".equals(status)) {
					status = "交易所干預";
				} else if ("CL".equals(status)) {
					status = "收市";
				} else if ("DC".equals(status)) {
					status = "全日收市";
				} else {
					status = "";
				}
			}
		} else {
			status = "";
		}
		return status;
	}
	public static String replaceHtml(String htmlStr) { // htmlStr就是传过来的参数
		String result = "";
		if (TextUtils.isEmpty(htmlStr)) {
			return result;
		}
		// Matches "&" followed by up to nine letters and ";", so named entities such as "&nbsp;"
		// are dropped, but numeric ones such as "&#39;" are kept.
		String regEx_special = "\\&[a-zA-Z]{0,9};"; // 匹配特殊字符
		String regEx_html = "<[^>]*>"; // 定义HTML标签的正则表达式
		// Entities are removed first, then tags, then tabs and newlines. Carriage returns and an
		// unclosed "<" stay in the result.
		result = htmlStr.replaceAll(regEx_special, "");
		result = result.replaceAll(regEx_html, "");
		result = result.replaceAll("\t", "");
		result = result.replaceAll("\n", "");
		return result;
	}
}
