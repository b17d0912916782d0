// Stand-in for the maker's DateTimeUtils library (not served by any registry): only the members this app calls.
package com.renberix.datetimeutils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Current date and time as the strings the service expects. English digits whatever the device
 * language.
 */
public final class DateTimeUtils {

    private static final String SLASHES_12H = "MM/dd/yyyy hh:mm:ss a";
    private static final String SLASHES_24H = "MM/dd/yyyy HH:mm:ss";

    private DateTimeUtils() {
    }

    private static String now(String pattern) {
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(new Date());
    }

    public static String getCurrentYear() {
        return now("yyyy");
    }

    public static String getCurrentDateInYYYYmmdd() {
        return now("yyyyMMdd");
    }

    public static String getCurrentDateTimeWithDashes() {
        return now("yyyy-MM-dd HH:mm:ss");
    }

    public static String getCurrentDateTimeWithSlashes() {
        return now(SLASHES_12H);
    }

    public static String getCurrentDateTimeWithSlashesInMMddyyyyHHmmss() {
        return now(SLASHES_24H);
    }

    /**
     * "MM/dd/yyyy hh:mm:ss a" to "MM/dd/yyyy HH:mm:ss"; a date in any other form comes back
     * unchanged.
     */
    public static String timeConversionTo24hours(String date) {
        try {
            return new SimpleDateFormat(SLASHES_24H, Locale.ENGLISH)
                    .format(new SimpleDateFormat(SLASHES_12H, Locale.ENGLISH).parse(date));
        } catch (ParseException | NullPointerException e) {
            return date;
        }
    }

    /**
     * Whole minutes from one "MM/dd/yyyy HH:mm:ss" date to another, "0" when either cannot be read.
     */
    public static String diffBetweenDates(String from, String to) {
        try {
            SimpleDateFormat format = new SimpleDateFormat(SLASHES_24H, Locale.ENGLISH);
            long millis = format.parse(to).getTime() - format.parse(from).getTime();
            return String.valueOf(millis / 60000L);
        } catch (ParseException | NullPointerException e) {
            return "0";
        }
    }
}
