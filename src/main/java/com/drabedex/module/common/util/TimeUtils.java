/*
 * Converts between epoch timestamps, Calendar values and "yyyy-MM-dd" or "yyyy-MM-dd HH:mm:ss"
 * strings in the device's default time zone, and reads the current time. A string timestamp of
 * exactly 10 digits is treated as seconds and padded to milliseconds before use. getDayLabel
 * chains formatDate and parseDate to snap a timestamp to its local midnight. Each call builds its
 * own SimpleDateFormat, and parseDate and parseDateTime swallow parse errors and return 0.
 */
package com.drabedex.module.common.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtils {

    // 计算两个日期之间能够相差的月份
    public static int monthsBetween(Date startDate, Date endDate) {
// 这里简化处理，不考虑 day，除月份差外，年份差乘以12即为月份差
        Calendar starCal = Calendar.getInstance();
        starCal.setTime(startDate);
        Calendar endCal = Calendar.getInstance();
        endCal.setTime(endDate);
        int sYear = starCal.get(Calendar.YEAR);
        int sMonth = starCal.get(Calendar.MONTH);
        int eYear = endCal.get(Calendar.YEAR);
        int eMonth = endCal.get(Calendar.MONTH);
        int yearInterval = eYear - sYear;
        // Calendar.MONTH is zero-based, but only the difference is used, and the day of month is
        // ignored: from the 31st of January to the 1st of February gives 1, and from December of
        // one year to January of the next gives 12*1 + (0 - 11) = 1.
        int monthInterval = 12 * yearInterval + (eMonth - sMonth);
        long startms = starCal.getTimeInMillis();
        long endms = endCal.getTimeInMillis();

        long days=(endms-startms)/(1000*60*60*24);
        return monthInterval;
    }

    /**
     * 当前时间戳(毫秒)
     */
    public static long currentTimeMillis(){
        java.util.Date date = new java.util.Date();
        // The value is milliseconds since the epoch, despite the variable name.
        long seconds=date.getTime();
        return seconds;
    }
    public static String formatTimestamp(String timestamp){
        try{
            // A 10-digit string is taken as seconds, so "1234567890" becomes "1234567890000"
            // milliseconds; strings of any other length are used as they are.
            if (timestamp.length() == 10) {
                timestamp = timestamp + "000";
            }
            java.text.SimpleDateFormat sdf2 = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(Long.parseLong(timestamp));
            return sdf2.format(calendar.getTime());
        }catch(Exception e){}

        // Any failure, such as a non-numeric string or a null input failing at the length call,
        // returns the input as it stands, including the "000" padding if it was already added.
        return timestamp;
    }

    public static String formatDate(String timestamp) {

        if (timestamp.length() == 10) {
            timestamp = timestamp + "000";
        }
        java.text.SimpleDateFormat sdf2 = new java.text.SimpleDateFormat("yyyy-MM-dd");

        Calendar calendar = Calendar.getInstance();
        // There is no try block here, unlike formatTimestamp, so a non-numeric timestamp throws
        // NumberFormatException to the caller.
        calendar.setTimeInMillis(Long.parseLong(timestamp));

        return sdf2.format(calendar.getTime());
    }

    public static String getDayLabel(String todayTime,String time) {
        if (todayTime.length() == 10) {
            todayTime = todayTime + "000";
        }
        if (time.length() == 10) {
            time = time + "000";
        }

        // Formatting to yyyy-MM-dd and parsing back drops the time of day, which gives the local
        // midnight that starts todayTime's day.
        long tToday=parseDate(formatDate(todayTime));

        // The three buckets are consecutive 86,400,000 ms windows counted back from that midnight:
        // today is [midnight, midnight + 1 day), and yesterday and the day before are the two
        // windows before it. 2 * 86,400,000 still fits in an int.
        long tYesterday=tToday-24*60*60*1000;
        long tPrevYesterday=tToday-24*60*60*1000*2;

        long t=Long.parseLong(time);
        if (t >= tToday && t < tToday+24*60*60*1000){
            return "今天";
        }else if (t>=tYesterday&&t < tToday){
            return "昨天";
        }else if (t>=tPrevYesterday&&t < tYesterday){
            return "前天";
        }

        // Any time outside the three windows, earlier or later, falls back to the plain yyyy-MM-dd
        // date.
        return formatDate(time);
    }
    public static String getToday() {
        SimpleDateFormat myFmt = new SimpleDateFormat("yyyy-MM-dd");
        long timestamp=new java.util.Date().getTime();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);
        return myFmt.format(calendar.getTime());
    }
    public static String getNow() {
        SimpleDateFormat myFmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long timestamp=new java.util.Date().getTime();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);
        return myFmt.format(calendar.getTime());
    }

    public static long parseDate(String time){
        long dateTime=0;
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            Date datetime = simpleDateFormat.parse(time);
            dateTime=datetime.getTime();
        }catch(Exception e){}

        return dateTime;
    }
    public static long parseDateTime(String time){
        long dateTime=0;
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date datetime = simpleDateFormat.parse(time);
            dateTime=datetime.getTime();
        }catch(Exception e){}

        return dateTime;
    }
    public static long getEndOfDay(String time){
        // Adding 86,400,000 - 1 gives the last millisecond of the day. If time does not parse,
        // parseDate's 0 makes the result 86,399,999.
        return parseDate(time)+24*60*60*1000-1;
    }

    /** The current time in milliseconds (the same as currentTimeMillis). */
    public static long currentTime() {
        return System.currentTimeMillis();
    }

    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }

    public static long now() {
        return System.currentTimeMillis();
    }

    public static long getTimestamp() {
        return System.currentTimeMillis();
    }

    /** Today as yyyy-MM-dd. */
    public static String getDate() {
        return getToday();
    }

    /** The current time as yyyyMMddHHmmssSSS, for file names. */
    public static String getCurrentTimeString() {
        // Produces seventeen digits with no separators.
        return new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date());
    }

    /** A stored timestamp as yyyy-MM-dd HH:mm:ss (see formatTimestamp). */
    public static String formatTime(String timestamp) {
        return formatTimestamp(timestamp);
    }

}
