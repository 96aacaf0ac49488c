/*
 * Collects upcoming calendar reminders from the Android calendar provider on a background thread
 * and hands them, sorted by start time, to a callback. getRecentCalendars clears the shared
 * reminders list and starts a thread. On that thread, moveCursor walks every calendar row,
 * getCalendars reads that calendar's non-deleted events and their first reminder, and
 * getDetailReminder turns each event into zero or more CalendarInfo entries appended to the list.
 * Recurring events are expanded from the FREQ, INTERVAL, COUNT and UNTIL parts of their RRULE into
 * the next occurrence at or after now plus up to 19 more.
 */
package com.ralledex.wearable.calendar;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class CalendarUtils {

    private static final String TAG = CalendarUtils.class.getSimpleName();

    /**
     * Filled by getDetailReminder on the worker thread and passed by reference to onSuccess, so
     * the callback receives this same list object, which the next getRecentCalendars call on this
     * instance clears.
     */
    private List<CalendarInfo> reminders = new ArrayList<>();

    /**
     * Returns at once; the result arrives through calendarCallback on the new thread, not on the
     * caller's thread.
     */
    public void getRecentCalendars(Context context, final ICalendarCallback calendarCallback) {
        reminders.clear();
        new Thread(new Runnable() {
            @Override
            public void run() {
                moveCursor(context, calendarCallback);
            }
        }).start();
    }

    /**
     * A null calendars cursor yields a fresh empty list, and zero calendars yields the
     * just-cleared reminders list. Any exception from the queries or from parsing event fields
     * goes to onError instead. An exception thrown by onSuccess itself is caught the same way, so
     * onError can follow onSuccess.
     */
    private void moveCursor(Context context, ICalendarCallback calendarCallback) {
        Cursor cursor = null;
        try{
            ContentResolver contentResolver = context.getContentResolver();
            cursor = contentResolver.query(Uri.parse(CALANDER_URL), null, null, null, null);

            if (cursor != null) {
                if(cursor.getCount() > 0){
                    while (cursor.moveToNext()) {
                        int calendars_id = cursor.getInt(cursor.getColumnIndex(CalendarContract.Calendars._ID));
                        getCalendars(calendars_id, context);
                    }

                    // Sorting by startDate interleaves the expanded occurrences of different
                    // events in time order; startDate is never null because getDetailReminder
                    // always sets it.
                    Collections.sort(reminders, new Comparator<CalendarInfo>() {
                        @Override
                        public int compare(CalendarInfo o1, CalendarInfo o2) {
                            return o1.startDate.compareTo(o2.startDate);
                        }
                    });

                    for (CalendarInfo reminder :
                            reminders) {
                        Log.d(TAG, "Reminders: " + reminder.toString());
                    }
                }
                calendarCallback.onSuccess(reminders);
            }else{
                calendarCallback.onSuccess(new ArrayList<CalendarInfo>());
            }
        }catch (Exception e){
            e.printStackTrace();
            calendarCallback.onError();
        }finally {
            if(cursor != null)
                cursor.close();
        }


    }

    private void getCalendars(int calendarID, Context context) {
        // The calendar id is bound as the argument of the CALENDAR_ID = ? filter, so every event
        // of that calendar is returned.
        String[] event_selection_args = new String[]{calendarID + ""};

        Cursor eventCursor = context.getContentResolver().query(Uri.parse(CALANDER_EVENT_URL), null,
                "((" + CalendarContract.Events.CALENDAR_ID + " = ?))",
                event_selection_args, null);

        try {
            while (eventCursor.moveToNext()) {

                String isDeleted  = eventCursor.getString(eventCursor.getColumnIndex(CalendarContract.Events.DELETED));

                // DELETED is read as text and parsed; rows equal to 1 are skipped, and a null
                // value counts as not deleted.
                if(isDeleted != null && Integer.valueOf(isDeleted) == 1)
                    continue;

                String eventID  = eventCursor.getString(eventCursor.getColumnIndex(CalendarContract.Events._ID));
                String name  = eventCursor.getString(eventCursor.getColumnIndex(CalendarContract.Events.TITLE));
                String startDateStr  = eventCursor.getString(eventCursor.getColumnIndex(CalendarContract.Events.DTSTART));
                String endDateStr  = eventCursor.getString(eventCursor.getColumnIndex(CalendarContract.Events.DTEND));
                String content = eventCursor.getString(eventCursor.getColumnIndex(CalendarContract.Events.DESCRIPTION));
                // Description and title are cut to their first 100 characters, so a 150-character
                // title becomes 100 characters; null or empty values pass through unchanged.
                if(!TextUtils.isEmpty(content) && content.length() >= 100)
                    content = content.substring(0, 100);
                if(!TextUtils.isEmpty(name) && name.length() >= 100)
                    name = name.substring(0, 100);
                String rule = eventCursor.getString(eventCursor.getColumnIndex(CalendarContract.Events.RRULE));

                // Only the first reminder row's MINUTES is used as the lead time; an event with no
                // reminder rows gets a lead of 0, so its remind time equals its start.
                Cursor reminderCursor = CalendarContract.Reminders.query(context.getContentResolver(), Long.parseLong(eventID), null);
                try {
                    if(reminderCursor.getCount() > 0){
                        if (reminderCursor.moveToNext()) {
                            String minute = reminderCursor.getString(reminderCursor.getColumnIndex(CalendarContract.Reminders.MINUTES));

                            getDetailReminder(startDateStr, endDateStr, name, content, Integer.valueOf(minute), rule);
                        }
                    }else{
                        getDetailReminder(startDateStr, endDateStr, name, content, 0, rule);
                    }
                } finally {
                    reminderCursor.close();
                }

            }
        } finally {
            eventCursor.close();
        }
    }


    /**
     * DTSTART and DTEND arrive as millisecond strings; a missing DTEND gives a null endDate.
     */
    private void getDetailReminder(String startDateStr, String endDateStr, String name, String content, int minute, String rule) {
        Calendar startDate = Calendar.getInstance();
        startDate.setTimeInMillis(Long.parseLong(startDateStr));
        Calendar endDate = Calendar.getInstance();
        if(endDateStr != null)
            endDate.setTimeInMillis(Long.parseLong(endDateStr));
        else
            endDate = null;

        CalendarInfo info = new CalendarInfo();
        info.title = name;
        info.content = content;
        info.startDate = startDate.getTime();
        info.endDate = endDate == null ? null : endDate.getTime();

        Calendar remindDate = Calendar.getInstance();
        // The remind time is the start minus the lead, for example start 10:00 with minute 15
        // gives 09:45; the 1000L factor keeps the product in long arithmetic.
        remindDate.setTimeInMillis(startDate.getTimeInMillis() - minute * 60 * 1000L);
        Calendar now = Calendar.getInstance();

        //重复提醒
        if(rule != null) {
            Log.d(TAG, "rrule: " + rule);
            // Defaults are daily, interval 1, no UNTIL, and count 0, which never matches because n
            // starts at 1, so the series has no count limit.
            String freq = "DAILY";
            int interval = 1;
            int count = 0;
            Calendar until = null;
            String[] rules = rule.split(";");
            for (String r :
                    rules) {
                if (r.startsWith("FREQ")) {
                    // The frequency word is searched in the whole rule string in the order DAILY,
                    // WEEKLY, MONTHLY, YEARLY; if none is found, DAILY stays.
                    if (rule.contains("DAILY")) {
                        freq = "DAILY";
                    } else if (rule.contains("WEEKLY")) {
                        freq = "WEEKLY";
                    } else if (rule.contains("MONTHLY")) {
                        freq = "MONTHLY";
                    } else if (rule.contains("YEARLY")) {
                        freq = "YEARLY";
                    }
                } else if (r.startsWith("INTERVAL")) {
                    int pos = r.indexOf("=");
                    interval = Integer.valueOf(r.substring(pos + 1));
                } else if (r.startsWith("COUNT")) {
                    int pos = r.indexOf("=");
                    count = Integer.valueOf(r.substring(pos + 1));
                } else if (r.startsWith("UNTIL")) {
                    int pos = r.indexOf("=");
                    until = Calendar.getInstance();
                    until.clear();
                    String calStr = r.substring(pos + 1);
                    // UNTIL is read as yyyyMMdd only. An occurrence starting on that day is in the
                    // series, so until is the next midnight less the lead.
                    until.set(Integer.valueOf(calStr.substring(0, 4)),
                            Integer.valueOf(calStr.substring(4, 6)) - 1,
                            Integer.valueOf(calStr.substring(6, 8)) + 1, 0, -minute, 0);
                }
            }
            // Moves the first reminder forward until it reaches now, stopping at COUNT or past
            // UNTIL. Each step adds interval units; n is the reminder's number in the series.
            int n = 1;
            // Example, daily rule with a first reminder three days ago at 09:45 and now today at
            // 12:00: four steps move it to tomorrow at 09:45 and leave n at 5, the fifth
            // occurrence. With COUNT=3 the loop breaks at n=3, while the date is still before now,
            // so the later check drops the event.
            for (; remindDate.compareTo(now) < 0; n++) {
                if (count == n || (until != null && remindDate.compareTo(until) >= 0))
                    break;
                if (freq.equals("DAILY")) {
                    remindDate.add(Calendar.DATE, interval);
                } else if (freq.equals("WEEKLY")) {
                    remindDate.add(Calendar.WEEK_OF_MONTH, interval);
                } else if (freq.equals("MONTHLY")) {
                    // Adding months clamps the day to the month's length, so January 31 plus one
                    // month lands on the last day of February.
                    remindDate.add(Calendar.MONTH, interval);
                } else {
                    remindDate.add(Calendar.YEAR, interval);
                }
            }
            // The recurrence is kept only if it reached now or later and is before UNTIL. Up to
            // 19 more occurrences then follow it.
            if (remindDate.compareTo(now) >= 0 && (until == null || remindDate.compareTo(until) < 0)) {
                // startDate is rebuilt from the moved remind time plus the lead, so it matches
                // this occurrence, while endDate stays the first occurrence's end.
                info.remindDate = remindDate.getTime();
                info.startDate = new Date(info.remindDate.getTime() + (minute * 60 * 1000L));
                reminders.add(info);

                // Each extra occurrence is offset by i times interval from the kept date rather
                // than by repeated adds, so monthly from January 31 gives February's last day and
                // then March 31, without the clamp carrying forward.
                for (int i = 1; i < 20; i++) {
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(remindDate.getTime());
                    if (freq.equals("DAILY")) {
                        cal.add(Calendar.DATE, i * interval);
                    } else if (freq.equals("WEEKLY")) {
                        cal.add(Calendar.WEEK_OF_MONTH, i * interval);
                    } else if (freq.equals("MONTHLY")) {
                        cal.add(Calendar.MONTH, i * interval);
                    } else {
                        cal.add(Calendar.YEAR, i * interval);
                    }
                    // COUNT is compared with the occurrence's number in the series.
                    if (count == n + i - 1 || (until != null && cal.getTimeInMillis() >= until.getTimeInMillis()))
                        break;
                    // With n = 5 and COUNT = 7, i = 1 and 2 add occurrences 6 and 7, and i = 3
                    // stops the loop.
                    CalendarInfo calendarInfo = new CalendarInfo();
                    calendarInfo.title = name;
                    calendarInfo.content = content;
                    calendarInfo.startDate = new Date(cal.getTime().getTime() + (minute * 60 * 1000L));
                    calendarInfo.endDate = endDate == null ? null : endDate.getTime();
                    calendarInfo.remindDate = cal.getTime();
                    reminders.add(calendarInfo);
                }
            }
        }else{
            // A one-off event is kept only if its remind time is strictly after now, so an event
            // whose reminder has already passed is dropped even if the event has not started.
            if(remindDate.compareTo(now) > 0) {
                remindDate.setTimeInMillis(startDate.getTimeInMillis() - minute * 60 * 1000L);
                info.remindDate = remindDate.getTime();
                info.startDate = new Date(info.remindDate.getTime() + (minute * 60 * 1000L));
                reminders.add(info);
            }
        }
    }

    /**
     * Content URIs of the calendar provider's calendars and events tables, used by moveCursor and
     * getCalendars.
     */
    private static String CALANDER_URL = "content://com.android.calendar/calendars";
    private static String CALANDER_EVENT_URL = "content://com.android.calendar/events";
    private static String CALANDER_REMIDER_URL = "content://com.android.calendar/reminders";

    /**
     * Both methods run on the worker thread. onSuccess receives either the shared reminders list
     * or, when the calendars query returns null, a fresh empty list.
     */
    public interface ICalendarCallback {
        void onSuccess(List<CalendarInfo> infoes);

        void onError();
    }

    /**
     * One reminder occurrence. remindDate equals startDate minus the lead time. endDate is null
     * when the event has no DTEND, and for recurring events it is the first occurrence's end.
     */
    public static class CalendarInfo {
        public String title;
        public String content;
        public Date startDate;
        public Date endDate;
        public Date remindDate;

        @Override
        public String toString() {
            return startDate + ", " + endDate + ", " + remindDate + ", " + title + ", " + content;
        }
    }
}
