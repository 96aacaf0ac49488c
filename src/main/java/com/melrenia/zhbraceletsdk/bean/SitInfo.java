/*
 * Mutable reminder window laid out like DrinkInfo and MedicalInfo: start and end hour and minute,
 * a period and an enable flag, filled through setters after the empty constructor.
 */
package com.melrenia.zhbraceletsdk.bean;

/**
 * Name: SitInfo
 * Desc: 久坐提醒 类
 */
public class SitInfo {

    private int SitStartHour;

    private int SitStartMin;

    /**
     * End values are stored apart from the start, so a window whose end comes before its start is
     * kept as given.
     */
    private int SitEndHour;

    private int SitEndMin;

    private int SitPeriod;

    private boolean SitEnable;

    /**
     * Fields begin at 0 and false.
     */
    public SitInfo() {}

    public int getSitStartHour() {
        return SitStartHour;
    }

    public int getSitStartMin() {
        return SitStartMin;
    }

    public int getSitEndHour() {
        return SitEndHour;
    }

    public int getSitEndMin() {
        return SitEndMin;
    }

    public int getSitPeriod() {
        return SitPeriod;
    }

    public boolean getSitEnable() {
        return SitEnable;
    }

    public void setSitStartHour(int sitStartHour) {
        SitStartHour = sitStartHour;
    }

    public void setSitStartMin(int sitStartMin) {
        SitStartMin = sitStartMin;
    }

    public void setSitEndHour(int sitEndHour) {
        SitEndHour = sitEndHour;
    }

    public void setSitEndMin(int sitEndMin) {
        SitEndMin = sitEndMin;
    }

    public void setSitPeriod(int sitPeriod) {
        SitPeriod = sitPeriod;
    }

    public void setSitEnable(boolean sitEnable) {
        SitEnable = sitEnable;
    }
}
