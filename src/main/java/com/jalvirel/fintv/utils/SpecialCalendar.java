/*
 * Calendar arithmetic on plain int year, month and day values, with months numbered 1 to 12 and
 * weekdays numbered Monday 1 to Sunday 7. Weekday lookups go through java.util.Calendar. Day
 * shifts use isLeapYear and getDaysOfMonth and move at most into the adjacent month. The week and
 * month range methods combine a weekday lookup with getLastNDay and getNextNDay, and format the
 * results as yyyy-MM-dd through dayTolongday. The static fields daysOfMonth and dayOfWeek are
 * overwritten by every call that computes them and are shared across all calls and instances.
 */
package com.jalvirel.fintv.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class SpecialCalendar {
    /*判断是否成闰年*/
    public static boolean isLeapYear(int year) {

        // A year divisible by 100 is leap only when it is also divisible by 400; otherwise
        // divisibility by 4 decides. For example, 400 is leap, 300 is not, and 8 is.
        if ((year % 100 == 0 && year % 400 == 0) || (year % 100 != 0 && year % 4 == 0)) {
            return true;
        }
        return false;
    }

    private static int daysOfMonth = 0;      //某月的天数

    public static int getDaysOfMonth(boolean isLeapyear, int month) {
        // month must be in the range 1 to 12.
        switch (month) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                daysOfMonth = 31;
                break;
            case 4:
            case 6:
            case 9:
            case 11:
                daysOfMonth = 30;
                break;
            case 2:
                if (isLeapyear) {
                    daysOfMonth = 29;
                } else {
                    daysOfMonth = 28;
                }
                break;
        }
        return daysOfMonth;
    }

    private static int dayOfWeek = 0;  //具体某一天是星期几

    public int getWeekdayOfMonth(int year, int month) {
        Calendar cal = Calendar.getInstance();
        // Calendar months are zero-based, hence month - 1. Day 1 gives the weekday of the month's
        // first day.
        cal.set(year, month - 1, 1);
        // DAY_OF_WEEK runs from Sunday 1 to Saturday 7. Subtracting 1 gives Monday 1 to Saturday 6
        // and Sunday 0, and the next step turns 0 into 7.
        dayOfWeek = cal.get(Calendar.DAY_OF_WEEK) - 1;
        if (dayOfWeek == 0) {
            dayOfWeek = 7;
        }
        return dayOfWeek;
    }

    /**
     * 根据年 月 日,得到这一天周几
     *
     * @param year
     * @param month
     * @param day
     * @return
     */
    public static int getWeekdayOfDay(int year, int month, int day) {
        // Uses the same Monday-1-to-Sunday-7 mapping as getWeekdayOfMonth, but for any given day.
        Calendar cal = Calendar.getInstance();
        cal.set(year, month - 1, day);
        dayOfWeek = cal.get(Calendar.DAY_OF_WEEK) - 1;
        if (dayOfWeek == 0) {
            dayOfWeek = 7;
        }
        return dayOfWeek;
    }


    public String getWeekdayNameOfDay(int year, int month, int day) {
        Calendar cal = Calendar.getInstance();
        cal.set(year, month - 1, day);
        dayOfWeek = cal.get(Calendar.DAY_OF_WEEK) - 1;
        if (dayOfWeek == 0) {
            dayOfWeek = 7;
        }
        // dayOfWeek values 1 to 7 index dayOfWeekStr at 0 to 6, so Monday maps to the first entry.
        return dayOfWeekStr[dayOfWeek - 1];
    }


    /**
     * Weekday names in Monday-first order, matching the 1-to-7 numbering.
     */
    private String[] dayOfWeekStr = new String[]{"周一", "周二", "周三", "周四", "周五", "周六", "周日"};


    //获得当年的某个日期的前几天或后几天的日期
    /* 根据年月日,推今天或之前某一天*/
    public static int[] getLastNDay(int year, int month, int day, int before) {
        int[] tempnyr = new int[3];
        int tempyear, tempmonth, tempday;
        int lastmonth, lastyear;
        int lastmonthdays;
        // The previous month's length is worked out first, because a step back past day 1 lands in
        // that month. Month 1 wraps to month 12 of the prior year, and the leap check applies to
        // that prior year.
        if (month == 1) {
            lastmonth = 12;
            lastyear = year - 1;
        } else {
            lastmonth = month - 1;
            lastyear = year;
        }
        int isleapyear = isLeapYear(lastyear) ? 1 : 0;
        lastmonthdays = getDaysOfMonth(isleapyear == 1, lastmonth);
        // Only one month boundary is handled. For example, day 2 of month 3 minus 3 days in a
        // non-leap year gives 28 + (2 - 3) = 27, so the result is month 2, day 27. before must not
        // exceed day plus the previous month's length.
        if (day - before < 1) {
            tempyear = lastyear;
            tempmonth = lastmonth;
            tempday = lastmonthdays + (day - before);
        } else {
            tempyear = year;
            tempmonth = month;
            tempday = day - before;
        }
        tempnyr[0] = tempyear;
        tempnyr[1] = tempmonth;
        tempnyr[2] = tempday;
        return tempnyr;
    }


    /* 根据年月日,推今天或之后某一天*/
    public static int[] getNextNDay(int year, int month, int day, int after) {
        int[] tempnyr = new int[3];
        int tempyear, tempmonth, tempday;
        int nextmonth, nextyear;
        int monthdays;

        // The current month's length is the limit for staying in this month. Month 12 rolls over
        // to month 1 of the next year.
        boolean isleap = isLeapYear(year);
        monthdays = getDaysOfMonth(isleap, month);
        if (month == 12) {
            nextmonth = 1;
            nextyear = year + 1;
        } else {
            nextmonth = month + 1;
            nextyear = year;
        }


        // For example, day 30 of month 4 plus 3 exceeds 30, giving month 5, day 33 - 30 = 3. As in
        // getLastNDay, only one boundary is crossed.
        if (day + after > monthdays) {
            tempyear = nextyear;
            tempmonth = nextmonth;
            tempday = day + after - monthdays;
        } else {
            tempyear = year;
            tempmonth = month;
            tempday = day + after;
        }
        tempnyr[0] = tempyear;
        tempnyr[1] = tempmonth;
        tempnyr[2] = tempday;
        return tempnyr;
    }

    /**
     * @param year
     * @param month
     * @param day
     * @return 返回当周(星期一和星期天)开始和结束时间
     */
    public static String[] getStartAndEndTime(int year, int month, int day) {
        String[] temp = new String[2];

        // With Monday numbered 1, the week starts dayofweek - 1 days back and ends 7 - dayofweek
        // days ahead. For a Wednesday (3) on day 13, that gives days 11 and 17.
        int dayofweek = getWeekdayOfDay(year, month, day);

        int[] tempnyr = getLastNDay(year, month, day, dayofweek - 1);
        int[] tempnyr1 = getNextNDay(year, month, day, 7 - dayofweek);
        temp[0] = tempnyr[0] + "-" + dayTolongday(tempnyr[1]) + "-" + dayTolongday(tempnyr[2]);
        temp[1] = tempnyr1[0] + "-" + dayTolongday(tempnyr1[1]) + "-" + dayTolongday(tempnyr1[2]);
        return temp;
    }


    /**
     * @param year
     * @param month
     * @return 返回当月第一天和最后一天 (第一天时第一周的星期一,而不是真实的第一天)
     */
    public String[] getStartAndEndTimeByMonth(int year, int month) {
        String[] temp = new String[2];

        // Pads the month to whole Monday-to-Sunday weeks. The first day's weekday sets how far
        // back the range starts, and the last day's weekday sets how far ahead it ends.
        int startdayofweek = getWeekdayOfMonth(year, month);
        int enddayofweek = getWeekdayOfDay(year, month, getDaysOfMonth(isLeapYear(year), month));

        int[] tempnyr = getLastNDay(year, month, 1, startdayofweek - 1);
        int[] tempnyr1 = getNextNDay(year, month, getDaysOfMonth(isLeapYear(year), month), 7 - enddayofweek);
        temp[0] = tempnyr[0] + "-" + dayTolongday(tempnyr[1]) + "-" + dayTolongday(tempnyr[2]);
        temp[1] = tempnyr1[0] + "-" + dayTolongday(tempnyr1[1]) + "-" + dayTolongday(tempnyr1[2]);
        return temp;
    }


    /**
     * @param year
     * @param month
     * @param day
     * @return 返回当周开始和结束时间  (星期天作为一周的第一天)
     */
    public String[] getStartAndEndTimeFromSunday(int year, int month, int day) {
        String[] temp = new String[2];

        // 星期天(7)是这一周的第 0 天
        int dayofweek = getWeekdayOfDay(year, month, day) % 7;

        // A Sunday gives 0 days back and 6 ahead; a Saturday (6) gives 6 back and 0 ahead.
        int[] tempnyr = getLastNDay(year, month, day, dayofweek);
        int[] tempnyr1 = getNextNDay(year, month, day, 6 - dayofweek);
        temp[0] = tempnyr[0] + "-" + dayTolongday(tempnyr[1]) + "-" + dayTolongday(tempnyr[2]);
        temp[1] = tempnyr1[0] + "-" + dayTolongday(tempnyr1[1]) + "-" + dayTolongday(tempnyr1[2]);
        return temp;
    }

    /**
     * 当一天小于10的时候加一个0,如月份,日
     *
     * @param day
     * @return
     */
    public static String dayTolongday(int day) {
        String temp;
        // Pads single digits to two characters: 5 becomes "05", while 12 stays "12".
        if (day < 10) {
            temp = "0" + day;
        } else {
            temp = "" + day;
        }
        return temp;
    }

    /**
     * int 型年,月,日 构造
     * int 型日期字符串
     *
     * @param year
     * @param month
     * @param day
     * @return
     */
    public String intNYRToStringNYR(int year, int month, int day) {
        return year + "-" + dayTolongday(month) + "-" + dayTolongday(day);
    }

    /**
     * 将秒级时间戳格式化为"M月d日"
     *
     * @param created
     * @return
     */
    public String getUploadDate(long created) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");
        Date date = new Date();
        String sysDate = sdf.format(date);
        int year = Integer.valueOf(sysDate.split("-")[0]);
        int month = Integer.valueOf(sysDate.split("-")[1]);
        int day = Integer.valueOf(sysDate.split("-")[2]);
        int[] tempnyr = SpecialCalendar.getLastNDay(year, month, day, 1);
        String yestoday = tempnyr[0] + "-" + tempnyr[1] + "-" + tempnyr[2];
        System.out.println("yestoday=====" + yestoday);

        SimpleDateFormat sdf3 = new SimpleDateFormat("M月d日");
        // created is in seconds, so it is multiplied by 1000 for Date. The pattern has no year and
        // no leading zeros.
        return sdf3.format(new Date(created * 1000));
    }

    /**
     * 获取今天、明天或其他日期的显示文本
     **/

    public static String LiveDealTime(String time) {
        // sysDate, tomorrow and timetemp are all "yyyy-MM-dd", with dashes and zero padding.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date();
        String sysDate = sdf.format(date);
        int year = Integer.valueOf(sysDate.split("-")[0]);
        int month = Integer.valueOf(sysDate.split("-")[1]);
        int day = Integer.valueOf(sysDate.split("-")[2]);
        // Tomorrow is built with the same zero padding as sysDate, so the string comparisons below
        // can match.
        int[] tempnyr = SpecialCalendar.getNextNDay(year, month, day, 1);
        String tomorrow = tempnyr[0] + "-" + dayTolongday(tempnyr[1]) + "-" + dayTolongday(tempnyr[2]);
        System.out.println("tomorrow=====" + tomorrow);

        String dealtime = "";

        String[] split1 = time.split("-");
        // Rebuilds the input's date part from the first two characters after the second dash. time
        // must therefore hold at least 16 characters shaped like yyyy-MM-dd followed by a time; a
        // shorter value or one with fewer than two dashes throws.
        String timetemp = split1[0] + "-" + split1[1] + "-" + split1[2].substring(0, 2);
        if (timetemp.equals(sysDate)) {
            // substring(10, 16) keeps the separator and HH:mm that follow the date, and they are
            // appended to the today label.
            dealtime = "今天" + time.substring(10, 16);
        } else {
            if (timetemp.equals(tomorrow)) {
                dealtime = "明天" + time.substring(10, 16);
            } else {
                // Dates other than today and tomorrow are formatted by DateTools.geDealtStr.
                dealtime = DateTools.geDealtStr(time);
            }
        }
        return dealtime;
    }


}
