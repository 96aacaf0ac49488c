/*
 * Mutable one-off reminder time: year, month, day, hour and minute as separate ints, plus an
 * enable flag. It is built empty and filled through setters, none of which checks ranges or builds
 * a calendar date, so a day such as 31 in a 30-day month is stored unchanged.
 */
package com.melrenia.zhbraceletsdk.bean;

/**
 * Name: MeetingInfo
 * Desc: 会议提醒 类
 */
public class MeetingInfo {

    private int MeetingYear;

    /**
     * Kept as given; nothing here fixes whether months count from 0 or 1.
     */
    private int MeetingMonth;

    private int MeetingDay;

    private int MeetingHour;

    private int MeetingMin;

    private boolean MeetingEnable;

    public MeetingInfo() {}

    public int getMeetingYear() {
        return MeetingYear;
    }

    public int getMeetingMonth() {
        return MeetingMonth;
    }

    public int getMeetingDay() {
        return MeetingDay;
    }

    public int getMeetingHour() {
        return MeetingHour;
    }

    public int getMeetingMin() {
        return MeetingMin;
    }

    public boolean getMeetingEnable() {
        return MeetingEnable;
    }

    public void setMeetingYear(int meetingYear) {
        MeetingYear = meetingYear;
    }

    public void setMeetingMonth(int meetingMonth) {
        MeetingMonth = meetingMonth;
    }

    public void setMeetingDay(int meetingDay) {
        MeetingDay = meetingDay;
    }

    public void setMeetingHour(int meetingHour) {
        MeetingHour = meetingHour;
    }

    public void setMeetingMin(int meetingMin) {
        MeetingMin = meetingMin;
    }

    public void setMeetingEnable(boolean meetingEnable) {
        MeetingEnable = meetingEnable;
    }
}
