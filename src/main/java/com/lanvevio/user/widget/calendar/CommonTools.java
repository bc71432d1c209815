package com.lanvevio.user.widget.calendar;

import java.util.Calendar;
import java.util.Date;

/**
 * Date helpers for the stay range: the week day name of a date and the number of nights between
 * two dates.
 */
public class CommonTools {

    private static final String[] WEEK_DAYS = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    /**
     * The week day of date, "周日" to "周六".
     */
    public static String DateToWeek(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return WEEK_DAYS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /**
     * Calendar days from startDate to endDate, ignoring the time of day: today to tomorrow gives
     * 1 whatever the hours.
     */
    public static int getDayCount(Date startDate, Date endDate) {
        long start = startOfDay(startDate);
        long end = startOfDay(endDate);
        // Rounded, so a daylight-saving shift of an hour does not lose a day.
        return (int) Math.round((end - start) / (24d * 60 * 60 * 1000));
    }

    private static long startOfDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}
