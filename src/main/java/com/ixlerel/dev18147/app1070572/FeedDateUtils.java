package com.ixlerel.dev18147.app1070572;

import android.text.format.DateUtils;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Dates of feeds and of the feed store. The store keeps one sortable text form, in UTC, so SQL can
 * compare its dates as text.
 */
public final class FeedDateUtils {
    private static final String STORED_FORMAT = "yyyy-MM-dd HH:mm:ss.SSS";

    /**
     * The forms parseDate accepts: the stored one (with and without milliseconds), RSS's RFC 822
     * (with and without weekday and seconds) and the ISO 8601 of Atom and Dublin Core.
     */
    private static final String[] FORMATS = {
            STORED_FORMAT,
            "yyyy-MM-dd HH:mm:ss",
            "EEE, d MMM yyyy HH:mm:ss z",
            "EEE, d MMM yyyy HH:mm z",
            "d MMM yyyy HH:mm:ss z",
            "d MMM yyyy HH:mm z",
            "yyyy-MM-dd'T'HH:mm:ss.SSSXXX",
            "yyyy-MM-dd'T'HH:mm:ssXXX",
            "yyyy-MM-dd'T'HH:mmXXX",
            "yyyy-MM-dd'T'HH:mm:ss",
            "yyyy-MM-dd"
    };

    /**
     * Fractional seconds, which SimpleDateFormat reads as a count of milliseconds.
     */
    private static final Pattern FRACTION = Pattern.compile(":\\d\\d\\.(\\d+)");

    private FeedDateUtils() {
    }

    private static SimpleDateFormat format(String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        format.setLenient(false);
        return format;
    }

    /**
     * The date in the stored form.
     */
    public static String formatDate(Date date) {
        return format(STORED_FORMAT).format(date);
    }

    public static String currentTimestamp() {
        return formatDate(new Date());
    }

    /**
     * The start of a refresh; entries stored by it have a last_update at or after this.
     */
    public static String getRefreshDate() {
        return currentTimestamp();
    }

    /**
     * The date of a stored, RSS or Atom date text; null when no form fits the whole text.
     */
    public static Date parseDate(String text) {
        if (text == null) {
            return null;
        }
        text = text.trim();
        Matcher fraction = FRACTION.matcher(text);
        if (fraction.find()) {
            // ".25" is 250 ms, ".123456" is 123 ms
            text = text.substring(0, fraction.start(1)) + (fraction.group(1) + "00").substring(0, 3) + text.substring(fraction.end(1));
        }
        for (String pattern : FORMATS) {
            ParsePosition position = new ParsePosition(0);
            Date date = format(pattern).parse(text, position);
            if (date != null && position.getIndex() == text.length()) {
                return date;
            }
        }
        return null;
    }

    /**
     * The entry's date relative to now, such as "5 minutes ago".
     */
    public static String formatRelativeTime(Date entryDate, Date currentDate) {
        return DateUtils.getRelativeTimeSpanString(entryDate.getTime(), currentDate.getTime(),
                DateUtils.MINUTE_IN_MILLIS).toString();
    }
}
