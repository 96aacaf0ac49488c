/*
 * Pushes calendar events to the watch in two parts: a month view made of eight day bitmasks and a
 * day view of at most 16 upcoming events. setCalendar sorts each event's start date into a month
 * slot relative to today and builds day-view entries for events that have not started yet. It then
 * sends the month view and the day view as two asynchronous SDK requests. The instance fields
 * callbackCount and resultReported are reset on each setCalendar call and make the two responses
 * give at most one success or failure report. getCalendar never queries the watch; it answers with
 * the list last stored by setCalendar.
 */
package com.obmedex.zetime.universal;

import cn.selnorex.bluetoothsdk.app.BluetoothSDK;
import cn.selnorex.bluetoothsdk.interfaces.ResultCallBack;
import cn.selnorex.bluetoothsdk.model.CalendarData;

import com.ralledex.wearable.universal.ICalendarProtocol;
import com.ralledex.wearable.universal.callback.GetResultCallback;
import com.ralledex.wearable.universal.callback.SetResultCallback;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ZeCalendarProtocol implements ICalendarProtocol {


    /**
     * The watch is not read back: the events of the last setCalendar are answered.
     */
    private List<CalendarInfo> calendars = new ArrayList<>();

    @Override
    public void getCalendar(GetResultCallback<List<CalendarInfo>> callback) {
        if (callback != null) {
            callback.onSuccess(calendars);
        }
    }

    /**
     * Counts the day-view onSuccess calls for the current setCalendar. Success is reported when
     * this count equals the number of day-view entries sent.
     */
    private int callbackCount = 0;

    /**
     * Set once a result has been reported for the current setCalendar call.
     */
    private boolean resultReported = false;

    @Override
    public void setCalendar(List<CalendarInfo> calendars, final SetResultCallback callback) {
        // The list is stored before any check, so an empty list also replaces what getCalendar
        // returns.
        this.calendars = calendars;

        // There is one set per month slot: set1 is the previous month, set2 the current month, and
        // set3 to set8 the next one to six months. The sets stop a day from being added to its
        // mask twice.
        Set<Integer> set1 = new HashSet();
        Set<Integer> set2 = new HashSet();
        Set<Integer> set3 = new HashSet();
        Set<Integer> set4 = new HashSet();
        Set<Integer> set5 = new HashSet();
        Set<Integer> set6 = new HashSet();
        Set<Integer> set7 = new HashSet();
        Set<Integer> set8 = new HashSet();

        List<CalendarData> toApplyCalendars = new ArrayList<>();
        // Each value is the bitmask for the matching set. Day d sets bit d-1, so events on the 1st
        // and the 3rd give 1 + 4 = 5. Day 31 sets bit 30, which still fits in a positive int.
        int monthValue1 = 0;
        int monthValue2 = 0;
        int monthValue3 = 0;
        int monthValue4 = 0;
        int monthValue5 = 0;
        int monthValue6 = 0;
        int monthValue7 = 0;
        int monthValue8 = 0;

        // With no events, nothing is sent to the watch and success is reported at once.
        if (calendars.isEmpty()) {
            if (callback != null) {
                callback.onSuccess();
            }
            return;
        }

        int repeatMode;

        // repeatMode 0 marks a single event. With several events, the first gets 1, the following
        // ones get 2, and the last event sent to the day view gets 3.
        if (calendars.size() == 1) {
            repeatMode = 0;
        } else {
            repeatMode = 1;
        }

        // 存储上一条数据记录
        Date former = new Date();
        int count = 0;
        Calendar lastSentCalendar = null;
        CalendarInfo lastSentInfo = null;
        ArrayList<Integer> lastSentReminders = null;


        for (CalendarInfo calendarInfo : calendars) {
            Date startDate = calendarInfo.startDate;
            Calendar startDateCalendar = Calendar.getInstance();
            startDateCalendar.setTime(startDate);
            Calendar now = Calendar.getInstance();
            now.setTimeInMillis(System.currentTimeMillis());


            // An event whose start equals the start of the last handled event is skipped entirely,
            // so only consecutive duplicates are dropped. former begins as the time the
            // setCalendar call started.
            if (!startDate.equals(former)) {

                // Gives the minutes from reminder to start, truncated toward zero. A 10:00 start
                // with a 9:45 reminder gives 15.
                int minute = (int) ((startDate.getTime() - calendarInfo.remindDate.getTime()) / 60000);
                ArrayList<Integer> reminderList = new ArrayList<>();
                reminderList.add(minute);
                // count grows only for events that are not skipped, so the count == size test
                // below holds only when no event was skipped and the last one is reached.
                count++;
                if (repeatMode != 0) {


                    // Mode 1 marks the first entry added to the day view and 2 each later one.
                    // Entries already added keep the mode they were built with.
                    if (toApplyCalendars.isEmpty()) {
                        repeatMode = 1;
                    } else {
                        repeatMode = 2;
                    }


                    if (count == calendars.size()) {
                        repeatMode = 3;
                    }
                }

                int day = startDateCalendar.get(Calendar.DAY_OF_MONTH);
                // This handles the year wrap into the previous-month slot. A December event seen
                // in January gives a year difference of 1 and 12 + 0 - 11 = 1.
                if (now.get(Calendar.YEAR) - startDateCalendar.get(Calendar.YEAR) == 1 && (12 + now.get(Calendar.MONTH) - startDateCalendar.get(Calendar.MONTH)) == 1 && !set1.contains(day)) {
                    set1.add(day);
                    monthValue1 = (int) ((double) monthValue1 + Math.pow(2.0D, day - 1));
                }

                // Within the same year, the month difference picks the slot, from one month back
                // (set1) to six months ahead (set8). Dates outside this range mark no mask.
                if (startDateCalendar.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {

                    if (now.get(Calendar.MONTH) - startDateCalendar.get(Calendar.MONTH) == 1) {
                        if (!set1.contains(day)) {
                            set1.add(day);
                            monthValue1 = (int) ((double) monthValue1 + Math.pow(2.0D, day - 1));
                        }
                    } else if (now.get(Calendar.MONTH) == startDateCalendar.get(Calendar.MONTH)) {
                        if (!set2.contains(day)) {
                            set2.add(day);
                            monthValue2 = (int) ((double) monthValue2 + Math.pow(2.0D, day - 1));
                        }
                    } else if (startDateCalendar.get(Calendar.MONTH) - now.get(Calendar.MONTH) == 1) {
                        if (!set3.contains(day)) {
                            set3.add(day);
                            monthValue3 = (int) ((double) monthValue3 + Math.pow(2.0D, day - 1));
                        }
                    } else if (startDateCalendar.get(Calendar.MONTH) - now.get(Calendar.MONTH) == 2) {
                        if (!set4.contains(day)) {
                            set4.add(day);
                            monthValue4 = (int) ((double) monthValue4 + Math.pow(2.0D, day - 1));
                        }
                    } else if (startDateCalendar.get(Calendar.MONTH) - now.get(Calendar.MONTH) == 3) {
                        if (!set5.contains(day)) {
                            set5.add(day);
                            monthValue5 = (int) ((double) monthValue5 + Math.pow(2.0D, day - 1));
                        }
                    } else if (startDateCalendar.get(Calendar.MONTH) - now.get(Calendar.MONTH) == 4) {
                        if (!set6.contains(day)) {
                            set6.add(day);
                            monthValue6 = (int) ((double) monthValue6 + Math.pow(2.0D, day - 1));
                        }
                    } else if (startDateCalendar.get(Calendar.MONTH) - now.get(Calendar.MONTH) == 5) {
                        if (!set7.contains(day)) {
                            set7.add(day);
                            monthValue7 = (int) ((double) monthValue7 + Math.pow(2.0D, day - 1));
                        }
                    } else if (startDateCalendar.get(Calendar.MONTH) - now.get(Calendar.MONTH) == 6) {
                        if (!set8.contains(day)) {
                            set8.add(day);
                            monthValue8 = (int) ((double) monthValue8 + Math.pow(2.0D, day - 1));
                        }
                    }
                }

                // Next-year events are shifted by 12 months. For example, a February event seen in
                // November gives 12 + 1 - 10 = 3 and lands in set5.
                if (startDateCalendar.get(Calendar.YEAR) - now.get(Calendar.YEAR) == 1) {
                    if (12 + startDateCalendar.get(Calendar.MONTH) - now.get(Calendar.MONTH) == 1) {
                        if (!set3.contains(day)) {
                            set3.add(day);
                            monthValue3 = (int) ((double) monthValue3 + Math.pow(2.0D, day - 1));
                        }
                    } else if (12 + startDateCalendar.get(Calendar.MONTH) - now.get(Calendar.MONTH) == 2) {
                        if (!set4.contains(day)) {
                            set4.add(day);
                            monthValue4 = (int) ((double) monthValue4 + Math.pow(2.0D, day - 1));
                        }
                    } else if (12 + startDateCalendar.get(Calendar.MONTH) - now.get(Calendar.MONTH) == 3) {
                        if (!set5.contains(day)) {
                            set5.add(day);
                            monthValue5 = (int) ((double) monthValue5 + Math.pow(2.0D, day - 1));
                        }
                    } else if (12 + startDateCalendar.get(Calendar.MONTH) - now.get(Calendar.MONTH) == 4) {
                        if (!set6.contains(day)) {
                            set6.add(day);
                            monthValue6 = (int) ((double) monthValue6 + Math.pow(2.0D, day - 1));
                        }
                    } else if (12 + startDateCalendar.get(Calendar.MONTH) - now.get(Calendar.MONTH) == 5) {
                        if (!set7.contains(day)) {
                            set7.add(day);
                            monthValue7 = (int) ((double) monthValue7 + Math.pow(2.0D, day - 1));
                        }
                    } else if (12 + startDateCalendar.get(Calendar.MONTH) - now.get(Calendar.MONTH) == 6) {
                        if (!set8.contains(day)) {
                            set8.add(day);
                            monthValue8 = (int) ((double) monthValue8 + Math.pow(2.0D, day - 1));
                        }
                    }
                }

                // Only events starting now or later go to the day view, but past events still mark
                // the month masks above.
                if (startDateCalendar.compareTo(now) >= 0) {
                    CalendarData calendarData = new CalendarData(repeatMode, startDateCalendar.get(Calendar.YEAR), startDateCalendar.get(Calendar.MONTH) + 1, day, startDateCalendar.get(Calendar.HOUR_OF_DAY), startDateCalendar.get(Calendar.MINUTE), startDateCalendar.get(Calendar.SECOND), "", calendarInfo.title, reminderList);
                    toApplyCalendars.add(calendarData);
                    lastSentCalendar = startDateCalendar;
                    lastSentInfo = calendarInfo;
                    lastSentReminders = reminderList;
                }

                // The day view holds at most 16 entries. The break also stops later events from
                // marking any month mask.
                if (toApplyCalendars.size() == 16) {
                    break;
                }
                former = startDate;
            }
        }
        // The last entry sent is rebuilt with mode 3 from its saved start, title and reminders,
        // because the in-loop mode 3 applies only when the list's final event is itself sent. A
        // single-event list keeps mode 0.
        if (repeatMode != 0 && lastSentCalendar != null) {
            toApplyCalendars.set(toApplyCalendars.size() - 1, new CalendarData(3, lastSentCalendar.get(Calendar.YEAR), lastSentCalendar.get(Calendar.MONTH) + 1, lastSentCalendar.get(Calendar.DAY_OF_MONTH), lastSentCalendar.get(Calendar.HOUR_OF_DAY), lastSentCalendar.get(Calendar.MINUTE), lastSentCalendar.get(Calendar.SECOND), "", lastSentInfo.title, lastSentReminders));
        }
        // Both fields are reset before either request, so the responses to this call count from
        // zero.
        callbackCount = 0;
        resultReported = false;
        // 应用 月视图
        setMonthlyView(monthValue1, monthValue2, monthValue3, monthValue4, monthValue5, monthValue6, monthValue7, monthValue8, toApplyCalendars.isEmpty(), callback);
        // 应用 日视图
        final int totalCalendars = toApplyCalendars.size();

        // Overall success is reported through the day-view response, or through the month view's
        // when no event goes to the day view.
        BluetoothSDK.setCalendarDayView(new ResultCallBack() {
            @Override
            public void onSuccess(int requestCode, Object[] data) {
                if (callback != null) {
                    callbackCount++;
                    // When the day view is empty, totalCalendars is 0 and the incremented count
                    // never matches it, so success then comes from the month-view response
                    // instead. resultReported keeps a result already reported by the month view
                    // from being reported again.
                    if (callbackCount == totalCalendars && !resultReported) {
                        resultReported = true;
                        callback.onSuccess();
                        callbackCount = 0;
                    }

                }
            }

            @Override
            public void onFail(int errorCode) {
                // A day-view failure is reported with code 1030, unless a result was already
                // reported.
                if (callback != null && !resultReported) {
                    resultReported = true;
                    callback.onFailed(1030, "Set calendar day view failed");
                }

            }
        }, toApplyCalendars);
    }

    /**
     * Sends the eight month masks in slot order, previous month first. Success is reported only
     * when the day view has nothing to send, and failure is reported with code 1040.
     */
    private void setMonthlyView(int monthValue1, int monthValue2, int monthValue3, int monthValue4, int monthValue5, int monthValue6, int monthValue7, int monthValue8, final boolean noDayView, final SetResultCallback callback) {
        BluetoothSDK.setCalendarMonthView(new ResultCallBack() {
            @Override
            public void onSuccess(int requestCode, Object[] data) {
                // This reads the shared resultReported field, so a day-view failure that arrived
                // earlier suppresses this success.
                if (noDayView && callback != null && !resultReported) {
                    resultReported = true;
                    callback.onSuccess();
                }
            }

            @Override
            public void onFail(int errorCode) {
                // A month-view failure is reported if it arrives first, and a later day-view
                // success or failure is then dropped.
                if (callback != null && !resultReported) {
                    resultReported = true;
                    callback.onFailed(1040, "Set calendar month view failed");
                }
            }
        }, monthValue1, monthValue2, monthValue3, monthValue4, monthValue5, monthValue6, monthValue7, monthValue8);
    }

}
