package cn.dorredor.lawpa.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date and time text. Every time value the server sends (ct, et, ut, sst, endtime ...) is epoch
 * milliseconds, as a number or numeric text. Texts are in the device's default time zone:
 * format -> "yyyy-MM-dd HH:mm", formatDate -> "yyyy-MM-dd".
 */
public class TimeFormatter {

    public static final String PATTERN_TIME = "yyyy-MM-dd HH:mm";
    public static final String PATTERN_DATE = "yyyy-MM-dd";

    public static String format(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    public static String format(long millis) {
        return format(millis, PATTERN_TIME);
    }

    public static String format(String millis) {
        return format(Long.parseLong(millis.trim()));
    }

    public static String formatDate(long millis) {
        return format(millis, PATTERN_DATE);
    }

    public static String formatDate(String millis) {
        return formatDate(Long.parseLong(millis.trim()));
    }

    /**
     * Milliseconds of the start of the given day, from the date picker's "yyyy-M-d" text; 0 when
     * the text is not a date.
     */
    public static long toTimestamp(String dateText) {
        try {
            SimpleDateFormat parser = new SimpleDateFormat(PATTERN_DATE, Locale.CHINA);
            parser.setLenient(false);
            return parser.parse(dateText.trim()).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Whole hours in a duration of milliseconds, rounded down (5400000 -> "1").
     */
    public static String formatHours(long millis) {
        return String.valueOf(millis / (60 * 60 * 1000L));
    }

    /**
     * Whole days in a duration of milliseconds, rounded down (172800000 -> "2").
     */
    public static String formatDays(long millis) {
        return String.valueOf(millis / (24 * 60 * 60 * 1000L));
    }

    public static String formatTime(long millis) { return format(millis); }

    public static String formatTime(String millis) { return format(millis); }

    public static String formatMillis(long millis) { return format(millis); }

    public static String formatText(String millis) { return format(millis); }

    public static String formatTimeString(String millis) { return format(millis); }
}
