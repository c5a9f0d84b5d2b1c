/*
 * Static helpers that format the current time or a millisecond timestamp with a pattern the caller
 * gives, and that parse a string back to milliseconds.
 */
package com.obteria.sdk.tools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期工具类
 */

public class DateUtil {
    public static long getCurTimeLong() {
        long lCurTime = System.currentTimeMillis();
        return lCurTime;
    }

    public static String getCurDate(String format) {
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        Date curDate = new Date(System.currentTimeMillis());
        return formatter.format(curDate);
    }

    public static String getDateToString(long time , String format) {
        Date d = new Date(time);
        SimpleDateFormat sf = new SimpleDateFormat(format);
        return sf.format(d);
    }

    public static long getStringToDate(String dateString , String format) {

        // A new SimpleDateFormat is built on each call with the default locale and time zone, so
        // the results depend on the device's zone.
        SimpleDateFormat dateFormat = new SimpleDateFormat(format);
        Date date = new Date();
        try{
            date = dateFormat.parse(dateString);
        } catch(ParseException pe) {
            pe.printStackTrace();
            // A string that does not match the pattern yields 0, which cannot be told apart from
            // the epoch itself.
            return 0;
        }
        return date.getTime();

    }

}
