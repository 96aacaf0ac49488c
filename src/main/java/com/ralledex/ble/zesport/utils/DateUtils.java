/*
 * Formats in UTC with a new SimpleDateFormat on each call, since that class is not thread-safe and
 * its time zone is set per instance.
 */
package com.ralledex.ble.zesport.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtils {

    /**
     * The date as UTC text, e.g. "2020-09-13 12:26:40".
     */
    public static String getUtcString(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }
}
