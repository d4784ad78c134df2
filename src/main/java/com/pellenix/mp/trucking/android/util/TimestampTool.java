/*
 * Formats the current time, or a given millisecond instant, as text using fixed Locale.CHINA
 * patterns, and computes the instant of the next midnight in the default time zone; each call
 * builds its own formatter or Calendar.
 */
package com.pellenix.mp.trucking.android.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具
 */
public class TimestampTool {

    /**
     * 当前时间，yyyy-MM-dd HH:mm:ss
     */
    public static String getCurrentDateTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    /**
     * 明天零点的毫秒数
     */
    public static long getTomToDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // Adding a day after zeroing the time fields rolls the month and year as needed, so Jan 31
        // at 15:20 gives Feb 1 00:00:00.000.
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        return calendar.getTimeInMillis();
    }

    /**
     * 毫秒数转为 yyyy-MM-dd HH:mm
     */
    public static String getDateToString(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(time));
    }
}
