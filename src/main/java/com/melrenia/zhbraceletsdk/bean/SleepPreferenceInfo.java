/*
 * Stores a sleep window as start and end hour and minute ints, laid out the same way as the
 * do-not-disturb bean but with its own field names. Values pass through unchecked, and toString
 * lists all four fields in declaration order.
 */
package com.melrenia.zhbraceletsdk.bean;

/**
 * Name: SleepPreferenceInfo
 * Desc: 睡眠偏好设置 类
 */
public class SleepPreferenceInfo {

    // 开始时（小时
    private int SleepStartHour;

    // 开始时（分钟
    private int SleepStartMin;

    // 结束时（小时
    private int SleepEndHour;

    // 结束时（分钟
    private int SleepEndMin;

    /**
     * All four ints default to 0, giving 00:00 for both start and end.
     */
    public SleepPreferenceInfo() {}

    /**
     * Takes start hour, start minute, end hour, end minute in that order; an end earlier than the
     * start, such as 23:00 to 07:00, is stored as is.
     */
    public SleepPreferenceInfo(int SleepStartHour, int SleepStartMin, int SleepEndHour, int SleepEndMin) {
        setSleepStartHour(SleepStartHour);
        setSleepStartMin(SleepStartMin);
        setSleepEndHour(SleepEndHour);
        setSleepEndMin(SleepEndMin);
    }

    public int getSleepEndHour() {
        return SleepEndHour;
    }

    public int getSleepEndMin() {
        return SleepEndMin;
    }

    public int getSleepStartHour() {
        return SleepStartHour;
    }

    public int getSleepStartMin() {
        return SleepStartMin;
    }

    public void setSleepEndHour(int sleepEndHour) {
        SleepEndHour = sleepEndHour;
    }

    public void setSleepEndMin(int sleepEndMin) {
        SleepEndMin = sleepEndMin;
    }

    public void setSleepStartHour(int sleepStartHour) {
        SleepStartHour = sleepStartHour;
    }

    public void setSleepStartMin(int sleepStartMin) {
        SleepStartMin = sleepStartMin;
    }

    @Override
    public String toString() {
        return "SleepPreferenceInfo{" +
                "SleepStartHour=" + SleepStartHour +
                ", SleepStartMin=" + SleepStartMin +
                ", SleepEndHour=" + SleepEndHour +
                ", SleepEndMin=" + SleepEndMin +
                '}';
    }
}
