package cn.selnorex.bluetoothsdk.model;

import java.util.ArrayList;

/**
 * Stand-in for the watch vendor's SDK (not served): one event of the watch's day view, with its
 * reminder lead times in minutes.
 */
public class CalendarData {
    public int repeatMode;
    public int year;
    public int month;
    public int day;
    public int hour;
    public int minute;
    public int second;
    public String location;
    public String title;
    public ArrayList<Integer> reminders;

    public CalendarData(int repeatMode, int year, int month, int day, int hour, int minute, int second,
                        String location, String title, ArrayList<Integer> reminders) {
        this.repeatMode = repeatMode;
        this.year = year;
        this.month = month;
        this.day = day;
        this.hour = hour;
        this.minute = minute;
        this.second = second;
        this.location = location;
        this.title = title;
        this.reminders = reminders;
    }
}
