package com.jalvirel.fintv.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式处理
 */
public class DateTools {

	/**
	 * "yyyy-MM-dd HH:mm(:ss)" → "M月d日 HH:mm"; anything else is returned as it is.
	 */
	public static String geDealtStr(String time) {
		try {
			return new SimpleDateFormat("M月d日 HH:mm", Locale.CHINA).format(
					new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).parse(time));
		} catch (ParseException e) {
			return time;
		}
	}

	/**
	 * 秒级时间戳（字符串）→ "HH:mm"
	 */
	public static String getStrTime_hm(String time) {
		return new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date(Long.valueOf(time) * 1000));
	}

	/**
	 * 现在的时间 "yyyy-MM-dd HH:mm"
	 */
	public static String getNowStrTime_ymd_hm() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
	}
}
