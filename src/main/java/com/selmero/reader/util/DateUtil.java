/*
 * Static helpers that convert between epoch milliseconds, Date objects and strings in fixed
 * patterns, shift dates by days or hours, and measure day, hour and minute differences. Each
 * SimpleDateFormat is created inside the method that uses it and follows the device's default
 * locale and time zone. Differences are built in layers: getOffsetMinutes adds the minute-field
 * gap to getOffsetHour times 60, which adds the hour-field gap to getOffsetDay times 24. Parse
 * failures are printed and turned into sentinel results rather than thrown.
 */
package com.selmero.reader.util;

import android.text.format.DateFormat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateUtil {

    public static final long MILLIS_PER_DAY = 24 * 60 * 60 * 1000L;
    public static final int SECONDS_PER_DAY = 24 * 60 * 60;
    public static final int SECONDS_PER_HOUR = 60 * 60;
    public static final int SECONDS_PER_MINUTE = 60;

    public static final int MILLISECOND_PER_HOUR = 60 * 60 * 1000;

    public static final int MILLISECODE_PER_MINUTE = 60 * 1000;

    // 年 月 日 时 分 秒
    public static final String dateFormatYMDHMS = "yyyy-MM-dd HH:mm:ss";
    public static final String dateFormatYMDHM = "yyyy-MM-dd HH:mm";

    public static final String dateFormatYMD = "yyyy-MM-dd";
    public static final String dateFormatYM = "yyyy-MM";
    public static final String dateFormatMD = "MM/dd";
    //小时
    public static final String dateFormatHMS = "HH:mm:ss";
    public static final String dateFormatHM = "HH:mm";
    public static final String dateFormatH = "HH";
    //分
    public static final String dateFormatMS = "mm:ss";

    //计算年月日返回int类型日期  例20200601
    public static int currDate(){
        // The yyyyMMdd pattern makes integer order match date order, so results can be compared
        // with < and >, e.g. 20201231 < 20210101.
        return Integer.parseInt(DateFormat.format("yyyyMMdd", new Date()).toString());
    }

    //Date compareTo
    public final static int compare(Date date1, Date date2) {
        try {
            // A null date makes getTime throw; the exception is caught here, so -2 means either
            // argument was null. Otherwise the result is 1, -1 or 0 from the long overload.
            return compare(date1.getTime(), date2.getTime());
        } catch (Exception e) {
            return -2;
        }
    }

    // String(yyyy-MM-dd HH:mm:ss) compareTo
    public final static int compare(String date1, String date2) {
        // Both dates stay null when parsing fails, so a bad string in either argument ends in -2
        // from compare(Date, Date).
        Date d1 = null;
        Date d2 = null;
        try {
            // Each call builds its own formatter because SimpleDateFormat keeps mutable parse
            // state and cannot be shared across threads.
            SimpleDateFormat format1 = new SimpleDateFormat(dateFormatYMDHMS);
            SimpleDateFormat format2 = new SimpleDateFormat(dateFormatYMDHMS);
            d1 = format1.parse(date1);
            d2 = format2.parse(date2);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return compare(d1, d2);
    }


    // String(yyyy-MM-dd) compareTo
    public final static int compareYMD(String date1, String date2) {
        // Works like compare(String, String) but only on the date part, so the time of day plays
        // no part in the result.
        Date d1 = null;
        Date d2 = null;
        try {
            SimpleDateFormat format1 = new SimpleDateFormat(dateFormatYMD);
            SimpleDateFormat format2 = new SimpleDateFormat(dateFormatYMD);
            d1 = format1.parse(date1);
            d2 = format2.parse(date2);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return compare(d1, d2);
    }

    //Long runtime compareTo
    public final static int compare(long date1, long date2) {
        // This uses explicit comparisons instead of subtraction, so the result stays -1, 0 or 1
        // and no long difference has to be narrowed to int.
        return date1 > date2 ? 1 : date1 < date2 ? -1 : 0;
    }

    // String to Long
    public final static long getDateLong(String date) {
        // If the string does not match yyyy-MM-dd HH:mm:ss, the method returns 0. That is the same
        // value as the epoch instant, so callers cannot tell a failed parse from 1970-01-01
        // 00:00:00 UTC.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateFormatYMDHMS);
        try {
            return getDateLong(simpleDateFormat.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }

    // Date to Long
    public final static long getDateLong(Date date) {
        return date.getTime();
    }

    // Long to String
    public final static String getDateHMS(long time) {
        // The long is epoch milliseconds, and the output uses the default time zone. The same
        // value can therefore print different clock times on devices in other zones, and the same
        // holds for the other long-to-string methods.
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormatHMS);
        return sdf.format(new Date(time));
    }

    // Long to String
    public final static String getDateYMD(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormatYMD);
        return sdf.format(new Date(time));
    }

    // Long to String
    public final static String getDateYMDHM(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormatYMDHM);
        return sdf.format(new Date(time));
    }

    // Long to String
    public final static String getDateYMDHMS(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormatYMDHMS);
        return sdf.format(new Date(time));
    }

    public static final String getDateH() {
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormatH);
        return sdf.format(new Date());
    }

    public final static String getDateH(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormatH);
        return sdf.format(date);
    }

    public final static String getDateYMD(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormatYMD);
        return sdf.format(date);
    }

    public final static String getDateYMDHM(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormatYMDHM);
        return sdf.format(date);
    }

    public final static String getDateYMDHMS(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormatYMDHMS);
        return sdf.format(date);
    }

    //公用不固定的TimeStamp
    public final static long currDateLong() {
        return System.currentTimeMillis();
    }

    //固定的TimeStamp
    public final static long getFixedTimeStamp() {
        return System.currentTimeMillis();
    }

    public final static String getFixedDateYMD() {
        return Util.getTimeFormatStr(new Date(getFixedTimeStamp()), DateUtil.dateFormatYMD);
    }

    public static String getCurrentAMPMTime() {
        Date now = new Date();
        //hh:mm am/pm
        SimpleDateFormat ampmDateFormat = new SimpleDateFormat("hh:mm a");
        return ampmDateFormat.format(now);
    }

    public static final String getDateYMDHM() {
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormatYMDHM);
        return sdf.format(new Date());
    }

    public static final String getDateYMDHMS() {
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormatYMDHMS);
        return sdf.format(new Date());
    }

    public static final String getDateYMD() {
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormatYMD);
        return sdf.format(new Date());
    }

    public static final String getDateHMS() {
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormatHMS);
        return sdf.format(new Date());
    }

    public static final String getDateHM() {
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormatHM);
        return sdf.format(new Date());
    }

    public static Date getDateOffsetDay(Date dt, int day) {
        // add carries into months and years, e.g. 2020-01-31 plus 1 gives 2020-02-01, and a
        // negative day moves back. If dt is null, setTime throws and the exception is printed, so
        // the current moment is returned unshifted.
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(dt);
            calendar.add(Calendar.DATE, day);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return calendar.getTime();
    }

    public static Date getDateOffsetHOUR(Date dt, int hours) {
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(dt);
            // Adding to HOUR moves the instant by whole hours and carries into the date, so 23:00
            // plus 2 gives 01:00 the next day. Null handling matches getDateOffsetDay.
            calendar.add(Calendar.HOUR, hours);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return calendar.getTime();
    }

    public static Date getDateOffsetWeek(Date dt) {
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(dt);
            // Always moves seven days ahead, with the same null handling as getDateOffsetDay.
            calendar.add(Calendar.DAY_OF_MONTH, 7);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return calendar.getTime();
    }

    // 获取当天的开始时间戳
    public static long getDayBegin() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, 0);
        // MILLISECOND is set to 1, not 0, so the value is one millisecond after local midnight
        // today.
        calendar.set(Calendar.MILLISECOND, 1);
        return calendar.getTimeInMillis();
    }

    //判断两个时间戳是否为同一天
    public static boolean isSameDayOfMillis(final long time1, final long time2) {
        final long interval = time1 - time2;
        long i = 24 * 60 * 60 * 1000L;
        // The interval check rejects pairs a full day or more apart. toDay then compares local day
        // indexes: 23:00 and 01:00 the next day are two hours apart but get different indexes, so
        // the result is false.
        return interval < i && interval > -i && toDay(time1) == toDay(time2);
    }

    public static long toDay(long timeMillis) {
        // Adds the default zone's offset at that instant to shift UTC millis into local wall time.
        // Integer division by 86,400,000 then yields a day number that changes at each local
        // midnight.
        return (timeMillis + TimeZone.getDefault().getOffset(timeMillis)) / (24 * 60 * 60 * 1000L);
    }

    //获取当前小时内已过去的毫秒数
    public static long getHourSpend(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.MILLISECOND, 1);

        // The hour start plus 1 ms is subtracted. At 10:15:00.000 the result is 15 × 60,000 − 1 =
        // 899,999, and at the exact top of the hour it is −1.
        return time - calendar.getTimeInMillis();
    }

    //time 毫秒
    public static long getDayBegin(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.MILLISECOND, 1);
        // Same as getDayBegin() but for the local day containing time; the result is also one
        // millisecond past midnight.
        return calendar.getTimeInMillis();
    }

    /**
     * 获取天之间的时间差
     */
    public static int getOffsetDay(long strSart, long strEnd) {
        int offsetDay = 0;
        Calendar cal_s = Calendar.getInstance();
        cal_s.setTimeInMillis(strSart);

        Calendar cal_e = Calendar.getInstance();
        cal_e.setTimeInMillis(strEnd);
        //获取日期年份
        int sYear = cal_s.get(Calendar.YEAR);
        int eYear = cal_e.get(Calendar.YEAR);
        int sDay = cal_s.get(Calendar.DAY_OF_YEAR);
        // The result is start minus end in calendar days, positive when start is later; the time
        // of day is ignored.
        int eDay = cal_e.get(Calendar.DAY_OF_YEAR);
        // Crossing years adds or removes the length of every year between the two dates.
        if (sYear - eYear > 0) {
            //开始年份大于结束年份 开始日期逐年累加
            Calendar cal = (Calendar) cal_e.clone();
            // Each pass adds the length of the year cal is in, then moves cal on one year.
            // Example: start 2021-01-02 (day 2) and end 2020-12-31 (day 366 of leap 2020) give
            // sDay 2 + 366 = 368, and 368 − 366 = 2.
            for (int y = eYear; y < sYear; y++, cal.add(Calendar.YEAR, 1)) {
                sDay += cal.getActualMaximum(Calendar.DAY_OF_YEAR);
            }
        } else if (sYear - eYear < 0) {
            //开始年份小于结束年份 结束日期逐年累加
            Calendar cal = (Calendar) cal_s.clone();
            for (int y = sYear; y < eYear; y++, cal.add(Calendar.YEAR, 1)) {
                // This is the mirror case. Start 2020-12-31 and end 2021-01-02 subtract 366 from
                // sDay, giving 0 − 2 = −2.
                sDay -= cal.getActualMaximum(Calendar.DAY_OF_YEAR);
            }
        }
        offsetDay = sDay - eDay;

        return offsetDay;
    }

    public static boolean isLeapYear(int year) {
        // Gregorian rule: 2000 and 2024 are leap years, while 1900 and 2023 are not.
        return (year % 4 == 0 && year % 100 != 0) || (year % 400 == 0);
    }

    //获取小时时间差
    public static int getOffsetHour(long strSart, long strEnd) {
        int offsetHour = 0;
        Calendar cal_s = Calendar.getInstance();
        cal_s.setTimeInMillis(strSart);

        Calendar cal_e = Calendar.getInstance();
        cal_e.setTimeInMillis(strEnd);
        int sHour = cal_s.get(Calendar.HOUR_OF_DAY);
        int eHour = cal_e.get(Calendar.HOUR_OF_DAY);

        // This counts hour-of-day fields, not elapsed time. Start 10:01 and end 09:59 on the same
        // day give 1, although they are two minutes apart.
        offsetHour = sHour - eHour + getOffsetDay(strSart, strEnd) * 24;
        return offsetHour;
    }

    //获取分钟时间差
    public static int getOffsetMinutes(long strSart, long strEnd) {
        int offsetHour = 0;
        Calendar cal_s = Calendar.getInstance();
        cal_s.setTimeInMillis(strSart);

        Calendar cal_e = Calendar.getInstance();
        cal_e.setTimeInMillis(strEnd);
        int sHour = cal_s.get(Calendar.MINUTE);
        int eHour = cal_e.get(Calendar.MINUTE);
        // This also counts by minute fields. Start 10:00 and end 09:59 give 0 − 59 + 1 × 60 = 1.
        offsetHour = sHour - eHour + getOffsetHour(strSart, strEnd) * 60;
        return offsetHour;
    }
}
