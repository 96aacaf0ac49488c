/*
 * Converts between Calendar or Date and day strings for the date picker, building a new
 * SimpleDateFormat for each call. Locale.US keeps the digits ASCII.
 */
package com.ralledex.rndatepicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates cross to JavaScript as "yyyy-MM-dd" strings in the phone's time zone.
 */
public class CalendarUtils {
    private static final String PATTERN = "yyyy-MM-dd";

    public static Calendar calendarFromString(String date) {
        Calendar calendar = Calendar.getInstance();
        try {
            // The result is midnight of that day in the default time zone. SimpleDateFormat is
            // lenient by default, so "2020-02-30" rolls to March 1.
            calendar.setTime(new SimpleDateFormat(PATTERN, Locale.US).parse(date));
        } catch (ParseException e) {
            // Turns the checked parse error into an unchecked one that carries the bad text.
            throw new IllegalArgumentException("not a " + PATTERN + " date: " + date, e);
        }
        return calendar;
    }

    public static String dateToString(Date date) {
        return new SimpleDateFormat(PATTERN, Locale.US).format(date);
    }
}
