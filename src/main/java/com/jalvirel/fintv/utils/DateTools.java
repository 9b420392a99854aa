/*
 * Converts between date strings, epoch seconds and Calendar values with SimpleDateFormat in
 * Locale.CHINA, creating a new formatter on each call. The yyyyMMdd helpers all go through
 * before(), which subtracts a Calendar field from now or from a parsed date, and ymd(), which
 * formats the result. interval() turns a "yyyy-MM-dd HH:mm" time into a relative phrase when it is
 * less than a day old, and into a date in the given pattern otherwise.
 */
package com.jalvirel.fintv.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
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
			// parse reads only the leading "yyyy-MM-dd HH:mm", so trailing seconds are ignored.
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
		// Seconds are multiplied by 1000 for Date and shown in the device time zone. Non-numeric
		// input throws NumberFormatException.
		return new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date(Long.valueOf(time) * 1000));
	}

	/** 行情接口用的日期格式 */
	private static String ymd(Calendar c) {
		return new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(c.getTime());
	}

	private static String before(int field, int amount) {
		Calendar c = Calendar.getInstance();
		// Calendar.add clamps to the end of the month, so one month before the 31st of a month can
		// land on the last day of a shorter month.
		c.add(field, -amount);
		return ymd(c);
	}

	private static String before(String yyyyMMdd, int field, int amount) throws ParseException {
		Calendar c = Calendar.getInstance();
		// Input that does not start with yyyyMMdd digits throws ParseException, which the public
		// callers pass on.
		c.setTime(new SimpleDateFormat("yyyyMMdd", Locale.CHINA).parse(yyyyMMdd));
		c.add(field, -amount);
		return ymd(c);
	}

	/** 今天 yyyyMMdd */
	public static String getNowDate() {
		return ymd(Calendar.getInstance());
	}

	public static String get1MonthDate() {
		return before(Calendar.MONTH, 1);
	}

	public static String get6MonthDate() {
		return before(Calendar.MONTH, 6);
	}

	public static String get3YearDate() {
		return before(Calendar.YEAR, 3);
	}

	public static String get30YearDate() {
		return before(Calendar.YEAR, 30);
	}

	/** 给定日期(yyyyMMdd)的前一天 */
	public static String get1dayAgo(String date) throws ParseException {
		// Crosses month and year boundaries; the first of a month gives the last day of the
		// previous month.
		return before(date, Calendar.DAY_OF_MONTH, 1);
	}

	public static String get6MonthsAgo(String date) throws ParseException {
		return before(date, Calendar.MONTH, 6);
	}

	public static String get3YearsAgo(String date) throws ParseException {
		return before(date, Calendar.YEAR, 3);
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
		// Counts whole minutes, truncated; a future time gives a negative count and falls into
		// "刚刚". 90 minutes gives "1小时前" because of integer division.
		long minutes = (System.currentTimeMillis() - date.getTime()) / 60000;
		if (minutes < 1) {
			return "刚刚";
		} else if (minutes < 60) {
			return minutes + "分钟前";
		} else if (minutes < 24 * 60) {
			return minutes / 60 + "小时前";
		}
		// At 1440 minutes or more, the caller's pattern is used.
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}

	/**
	 * 现在的时间 "yyyy-MM-dd HH:mm"
	 */
	public static String getNowStrTime_ymd_hm() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
	}
}
