/*
 * Turns server date-time text into date or time parts and compares picker dates. Each parse makes
 * a new SimpleDateFormat, so that non-thread-safe class is never shared between callers, and no
 * parse failure escapes: compare_date reports equality and the formatters hand back the input.
 */
package com.project.vpr.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date strings as the server sends them ("yyyy-MM-dd HH:mm:ss") and as the pickers write them
 * ("yyyy-MM-dd").
 */
public class DateUtils {

    private static final String FULL = "yyyy-MM-dd HH:mm:ss";
    private static final String DAY = "yyyy-MM-dd";

    /**
     * 1 when date1 is after date2, -1 when before, 0 when equal or when either does not parse
     * (e.g. an empty field).
     */
    public static int compare_date(String date1, String date2) {
        try {
            // Only the date part is read, since parsing stops where the pattern ends, so
            // "2020-01-05" and "2020-01-05 23:59:59" compare equal.
            Date d1 = new SimpleDateFormat(DAY, Locale.CHINA).parse(date1);
            Date d2 = new SimpleDateFormat(DAY, Locale.CHINA).parse(date2);
            // signum turns compareTo's result into exactly -1, 0 or 1.
            return Integer.signum(d1.compareTo(d2));
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * "2020-01-05 08:30:00" gives "2020-01-05"; a value that does not parse is returned as it is.
     */
    public static String getYMD(String time) {
        return format(time, DAY);
    }

    /**
     * "2020-01-05 08:30:00" gives "08:30:00"; a value that does not parse is returned as it is.
     */
    public static String getHHmmss(String time) {
        return format(time, "HH:mm:ss");
    }

    private static String format(String time, String pattern) {
        // null gives an empty string rather than null, so callers can set the result on a view
        // directly.
        if (time == null) {
            return "";
        }
        try {
            // The input must match the full date-time pattern; a date without a time fails here
            // and is returned as it was.
            Date date = new SimpleDateFormat(FULL, Locale.CHINA).parse(time);
            return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
        } catch (ParseException e) {
            return time;
        }
    }
}
