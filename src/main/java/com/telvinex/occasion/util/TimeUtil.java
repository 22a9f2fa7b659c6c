/*
 * Converts millisecond timestamps into calendar fields and short display strings in the default
 * time zone and locale, and computes age, zodiac sign and month length. The formatters go through
 * toDateFields, which stores a fresh Calendar in a shared static field on each call.
 */
package com.telvinex.occasion.util;

import java.util.Calendar;
import java.util.Locale;

public final class TimeUtil {
    private static Calendar calendar;
    
    public static long secondsBetween(long startTime, long endTime) {
        // Argument order does not matter, and the division truncates: 2500 ms gives 2.
        long second = Math.abs(endTime - startTime);
        second /= 1000L;
        return second;
    }

    public static DateFields toDateFields(final long timeMillis) {
        calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);

        final DateFields df = new DateFields();
        df.year = calendar.get(Calendar.YEAR);
        // Calendar months start at 0, so month is shifted to 1 to 12.
        df.month = calendar.get(Calendar.MONTH) + 1;
        df.day = calendar.get(Calendar.DAY_OF_MONTH);
        df.hour = calendar.get(Calendar.HOUR_OF_DAY);
        df.minute = calendar.get(Calendar.MINUTE);
        df.second = calendar.get(Calendar.SECOND);
        return df;
    }

    public static String formatDateTime(final long timeMillis) {
        final DateFields df = toDateFields(timeMillis);
        // The month is unpadded while day and time are padded: day 5 of month 3 at 9:07 gives
        // "3月05日 09:07".
        return String.format(Locale.getDefault(), "%d月%02d日 %02d:%02d", df.month, df.day,
                df.hour, df.minute);
    }

    public static String formatDuration(long duration) {
        if (duration < 0) {
            duration = 0;
        }

        // duration is in seconds and leftover seconds are dropped: 3725 gives "01:02". A negative
        // duration gives "00:00", and hours past 99 print in full.
        final long hours = duration / 3600;
        final long minutes = (duration % 3600) / 60;
        return String.format(Locale.getDefault(), "%02d:%02d", hours, minutes);
    }

    public static String formatTime(final long timeMillis) {
        final DateFields df = toDateFields(timeMillis);
        return String.format(Locale.getDefault(), "%02d:%02d:%02d", df.hour, df.minute, df.second);
    }

    /**
     * Whole years from birthMillis to now (one less before this year's birthday). A birthday of 0
     * or less (unknown) or in the future gives fallbackAge.
     */
    public static int getAge(final long birthMillis, final int fallbackAge) {
        if (birthMillis <= 0) {
            return fallbackAge;
        }
        final Calendar now = Calendar.getInstance();
        final Calendar birth = Calendar.getInstance();
        birth.setTimeInMillis(birthMillis);
        if (birth.after(now)) {
            return fallbackAge;
        }
        int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        // Born on day 15 of month 6 and checked on day 14 of month 6, a year difference of 20
        // gives 19.
        if (now.get(Calendar.MONTH) < birth.get(Calendar.MONTH)
                || (now.get(Calendar.MONTH) == birth.get(Calendar.MONTH)
                && now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }
        return age;
    }

    private static final String[] CONSTELLATIONS = {"摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座",
            "双子座", "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座"};

    /** First day of the second sign of each month, January first. */
    private static final int[] CONSTELLATION_EDGES = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};

    /**
     * Name of the zodiac sign of the month and day of date (the year does not matter).
     */
    public static String getConstellation(final java.util.Date date) {
        if (date == null) {
            return "";
        }
        final Calendar c = Calendar.getInstance();
        c.setTime(date);
        final int month = c.get(Calendar.MONTH);
        // The table holds 13 names so that late-December days can use index month + 1 = 12, which
        // repeats the first sign. In month 0, day 19 gives index 0 and day 20 gives index 1.
        return c.get(Calendar.DAY_OF_MONTH) < CONSTELLATION_EDGES[month] ? CONSTELLATIONS[month]
                : CONSTELLATIONS[month + 1];
    }

    /**
     * Number of days of month (1 to 12) in year, e.g. 29 for February 2000.
     */
    public static int getDaysInMonth(final int year, final int month) {
        final Calendar c = Calendar.getInstance();
        // clear() drops the current time, so only the year, the month and day 1 are set before the
        // maximum is taken; a leap year gives 29 for month 2.
        c.clear();
        c.set(year, month - 1, 1);
        return c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * month is 1 to 12 as set by toDateFields; hour, minute and second are visible only inside
     * this package.
     */
    public static final class DateFields {
        public int year;
        public int month;
        public int day;
        int hour;
        int minute;
        int second;

        @Override
        public final String toString() {
            // No zero padding, so minute 7 prints as "7".
            return year + "-" + month + "-" + day + " " + hour + ":" + minute + ":" + second;
        }
    }
}
