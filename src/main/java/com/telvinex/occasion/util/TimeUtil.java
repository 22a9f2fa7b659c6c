package com.telvinex.occasion.util;

import java.util.Calendar;
import java.util.Locale;

public final class TimeUtil {
    private static Calendar calendar;
    
    /**
     * Argument order does not matter. The result is truncated to whole seconds, so 2500 ms gives
     * 2.
     */
    public static long secondsBetween(long startTime, long endTime) {
        long second = Math.abs(endTime - startTime);
        second /= 1000L;
        return second;
    }

    public static DateFields toDateFields(final long timeMillis) {
        // Uses the device's default time zone and locale.
        calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);

        final DateFields df = new DateFields();
        df.year = calendar.get(Calendar.YEAR);
        // Calendar months start at 0, so adding 1 gives 1 to 12.
        df.month = calendar.get(Calendar.MONTH) + 1;
        df.day = calendar.get(Calendar.DAY_OF_MONTH);
        df.hour = calendar.get(Calendar.HOUR_OF_DAY);
        df.minute = calendar.get(Calendar.MINUTE);
        df.second = calendar.get(Calendar.SECOND);
        return df;
    }

    public static String formatDateTime(final long timeMillis) {
        final DateFields df = toDateFields(timeMillis);
        return String.format(Locale.getDefault(), "%d月%02d日 %02d:%02d", df.month, df.day,
                df.hour, df.minute);
    }

    /**
     * duration is in seconds. Negative values become 0 and leftover seconds are dropped, so 3725
     * gives "01:02". Hours do not wrap at 24, so 90000 gives "25:00".
     */
    public static String formatDuration(long duration) {
        if (duration < 0) {
            duration = 0;
        }

        final long hours = duration / 3600;
        final long minutes = (duration % 3600) / 60;
        return String.format(Locale.getDefault(), "%02d:%02d", hours, minutes);
    }

    public static String formatTime(final long timeMillis) {
        final DateFields df = toDateFields(timeMillis);
        return String.format(Locale.getDefault(), "%02d:%02d:%02d", df.hour, df.minute, df.second);
    }

    public static final class DateFields {
        public int year;
        public int month;
        public int day;
        /**
         * Package-private, so code outside this package reads hours and minutes only through the
         * format methods.
         */
        int hour;
        int minute;
        int second;

        @Override
        public final String toString() {
            return year + "-" + month + "-" + day + " " + hour + ":" + minute + ":" + second;
        }
    }
}
