/*
 * Immutable day summary: a date string, max, min and average for a sleep period and for the day, a
 * WoHeartRecent value and a list of ints, all set once by the constructor.
 */
package com.melrenia.zhbraceletsdk.bean;

import java.util.List;

/**
 * Name: WoHeartInfo
 * Desc: 一天的心率 类
 */
public class WoHeartInfo {

    private String WoHeartDate;

    private int WoHeartSleepMax;

    private int WoHeartSleepMin;

    private int WoHeartSleepAvg;

    private int WoHeartDayMax;

    private int WoHeartDayMin;

    private int WoHeartDayAvg;

    private int WoHeartRecent;

    private List<Integer> WoHeartData;

    /**
     * Takes nine arguments in field order, seven of them ints, so swapping two still compiles. The
     * max, min and average values are stored as passed, not derived from WoHeartData, so nothing
     * keeps them in line with the list.
     */
    public WoHeartInfo(String WoHeartDate, int WoHeartSleepMax, int WoHeartSleepMin, int WoHeartSleepAvg, int WoHeartDayMax, int WoHeartDayMin, int WoHeartDayAvg, int WoHeartRecent, List<Integer> WoHeartData) {
        this.WoHeartDate = WoHeartDate;
        this.WoHeartSleepMax = WoHeartSleepMax;
        this.WoHeartSleepMin = WoHeartSleepMin;
        this.WoHeartSleepAvg = WoHeartSleepAvg;
        this.WoHeartDayMax = WoHeartDayMax;
        this.WoHeartDayMin = WoHeartDayMin;
        this.WoHeartDayAvg = WoHeartDayAvg;
        this.WoHeartRecent = WoHeartRecent;
        // Holds the caller's list itself, so getWoHeartData returns that same object.
        this.WoHeartData = WoHeartData;
    }

    public String getWoHeartDate() {
        return WoHeartDate;
    }

    public int getWoHeartSleepMax() {
        return WoHeartSleepMax;
    }

    public int getWoHeartSleepMin() {
        return WoHeartSleepMin;
    }

    public int getWoHeartSleepAvg() {
        return WoHeartSleepAvg;
    }

    public int getWoHeartDayMax() {
        return WoHeartDayMax;
    }

    public int getWoHeartDayMin() {
        return WoHeartDayMin;
    }

    public int getWoHeartDayAvg() {
        return WoHeartDayAvg;
    }

    public int getWoHeartRecent() {
        return WoHeartRecent;
    }

    public List<Integer> getWoHeartData() {
        return WoHeartData;
    }
}
