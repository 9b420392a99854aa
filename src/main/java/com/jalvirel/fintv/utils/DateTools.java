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
	 * 距今多久："刚刚"、"n分钟前"、"n小时前"，一天以上为 "MM-dd"；不是 "yyyy-MM-dd HH:mm(:ss)" 的原样返回
	 */
	public static String getInterval(String time) {
		return interval(time, "MM-dd");
	}

	/**
	 * 同 getInterval，一天以上为 "yyyy-MM-dd HH:mm"
	 */
	public static String getIntervalYMSHM(String time) {
		return interval(time, "yyyy-MM-dd HH:mm");
	}

	private static String interval(String time, String pattern) {
		Date date;
		try {
			date = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).parse(time);
		} catch (Exception e) {
			return time;
		}
		long minutes = (System.currentTimeMillis() - date.getTime()) / 60000;
		if (minutes < 1) {
			return "刚刚";
		} else if (minutes < 60) {
			return minutes + "分钟前";
		} else if (minutes < 24 * 60) {
			return minutes / 60 + "小时前";
		}
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}
}
