/*
 * Carries a do-not-disturb window as four plain ints: start hour and minute, end hour and minute,
 * with getters, setters and a toString that prints all four. Nothing converts, validates or
 * compares the times, so whether the window crosses midnight is left to whoever reads it.
 */
package com.melrenia.zhbraceletsdk.bean;

/**
 * Name: DoNotDisturbPreferenceInfo
 * Desc: 勿扰偏好设置 类
 */
public class DoNotDisturbPreferenceInfo {

    // 开始时（小时
    private int DoNotDisturStartHour;

    // 开始时（分钟
    private int DoNotDisturStartMin;

    // 结束时（小时
    private int DoNotDisturEndHour;

    // 结束时（分钟
    private int DoNotDisturEndMin;

    /**
     * Leaves all four fields at 0, which reads as a window from 00:00 to 00:00.
     */
    public DoNotDisturbPreferenceInfo() {}

    /**
     * No range check is made, so an hour of 25 or a minute of -1 is stored exactly as given.
     */
    public DoNotDisturbPreferenceInfo(int DoNotDisturStartHour, int DoNotDisturStartMin, int DoNotDisturEndHour, int DoNotDisturEndMin) {
       setDoNotDisturStartHour(DoNotDisturStartHour);
       setDoNotDisturStartMin(DoNotDisturStartMin);
       setDoNotDisturEndHour(DoNotDisturEndHour);
       setDoNotDisturEndMin(DoNotDisturEndMin);
    }

    public int getDoNotDisturEndHour() {
        return DoNotDisturEndHour;
    }

    public int getDoNotDisturEndMin() {
        return DoNotDisturEndMin;
    }

    public int getDoNotDisturStartHour() {
        return DoNotDisturStartHour;
    }

    public int getDoNotDisturStartMin() {
        return DoNotDisturStartMin;
    }

    /**
     * Fields start with an uppercase letter, so the lowercase parameter does not shadow them and
     * no this prefix is needed.
     */
    public void setDoNotDisturEndHour(int doNotDisturEndHour) {
        DoNotDisturEndHour = doNotDisturEndHour;
    }

    public void setDoNotDisturEndMin(int doNotDisturEndMin) {
        DoNotDisturEndMin = doNotDisturEndMin;
    }

    public void setDoNotDisturStartHour(int doNotDisturStartHour) {
        DoNotDisturStartHour = doNotDisturStartHour;
    }

    public void setDoNotDisturStartMin(int doNotDisturStartMin) {
        DoNotDisturStartMin = doNotDisturStartMin;
    }

    @Override
    public String toString() {
        return "DoNotDisturPreferenceInfo{" +
                "DoNotDisturStartHour=" + DoNotDisturStartHour +
                ", DoNotDisturStartMin=" + DoNotDisturStartMin +
                ", DoNotDisturEndHour=" + DoNotDisturEndHour +
                ", DoNotDisturEndMin=" + DoNotDisturEndMin +
                '}';
    }
}
