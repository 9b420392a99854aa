/*
 * Checks strings against two precompiled regular expressions; null input gives false.
 */
package com.jalvirel.fintv.utils;

import java.util.regex.Pattern;

/**
 * 手机号、邮箱、验证码的格式校验
 */
public class VerificationUtiils {

	/**
	 * Allows word characters, dots, plus and minus before the @, then a domain with at least one
	 * dot-separated label after it.
	 */
	private static final Pattern EMAIL = Pattern
			.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
	private static final Pattern NUMERIC = Pattern.compile("^[0-9]+$");

	// 是否为邮箱地址
	public static boolean isEmail(String str) {
		return str != null && EMAIL.matcher(str).matches();
	}

	// 是否全为数字
	public static boolean isNumeric(String str) {
		return str != null && NUMERIC.matcher(str).matches();
	}
}
