/*
 * Mutable holder for one alarm entry: an id, an hour, a minute, an int named AlarmtData and a
 * repeat flag. It is built empty and filled through its setters, which store any int as given with
 * no range check, so whatever reads it must check hour and minute.
 */
package com.melrenia.zhbraceletsdk.bean;

/**
 * Name: AlarmInfo
 * Desc: 闹钟 类
 */
public class AlarmInfo {

    private int AlarmId;

    private int AlarmtHour;

    private int AlarmtMin;

    private int AlarmtData;

    private boolean Repeat;

    /**
     * Fields start at 0 and false, so a getter called before its setter reports hour 0, minute 0
     * and no repeat.
     */
    public AlarmInfo() {}

    public int getAlarmId() {
        return AlarmId;
    }

    public int getAlarmtHour() {
        return AlarmtHour;
    }

    public int getAlarmtMin() {
        return AlarmtMin;
    }

    public int getAlarmtData() {
        return AlarmtData;
    }

    public boolean isRepeat() {
        return Repeat;
    }

    public void setAlarmId(int alarmId) {
        AlarmId = alarmId;
    }

    public void setAlarmtHour(int alarmtHour) {
        AlarmtHour = alarmtHour;
    }

    public void setAlarmtMin(int alarmtMin) {
        AlarmtMin = alarmtMin;
    }

    public void setAlarmtData(int alarmtData) {
        AlarmtData = alarmtData;
    }

    public void setRepeat(boolean repeat) {
        Repeat = repeat;
    }
}
