/*
 * Immutable day record: a date string, ints for total, deep, light and SleepStayupTime plus a
 * waking count, a list of SleepData segments, and a second int TotalTime, all fixed by the
 * constructor.
 */
package com.melrenia.zhbraceletsdk.bean;

import java.util.List;

/**
 * Name: SleepInfo
 * Desc: 一天的睡眠 类
 */
public class SleepInfo {

    private String SleepDate;

    private int SleepTotalTime;

    private int SleepDeepTime;

    private int SleepLightTime;

    private int SleepStayupTime;

    private int SleepWakingNumber;

    private List<SleepData> SleepData;

    /**
     * Separate from SleepTotalTime. The constructor takes both, and neither is computed from the
     * other or from the segments.
     */
    private int TotalTime;

    public SleepInfo(String SleepDate, int SleepTotalTime, int SleepDeepTime, int SleepLightTime, int SleepStayupTime, int SleepWakingNumber, List<SleepData> SleepData, int TotalTime) {
        this.SleepDate = SleepDate;
        this.SleepTotalTime = SleepTotalTime;
        this.SleepDeepTime = SleepDeepTime;
        this.SleepLightTime = SleepLightTime;
        this.SleepStayupTime = SleepStayupTime;
        this.SleepWakingNumber = SleepWakingNumber;
        // The field shares its name with its element type. Java tells type and variable names
        // apart by context, so List<SleepData> still names the class. The list is kept by
        // reference.
        this.SleepData = SleepData;
        this.TotalTime = TotalTime;
    }

    public String getSleepDate() {
        return SleepDate;
    }

    public int getSleepTotalTime() {
        return SleepTotalTime;
    }

    public int getSleepDeepTime() {
        return SleepDeepTime;
    }

    public int getSleepLightTime() {
        return SleepLightTime;
    }

    public int getSleepStayupTime() {
        return SleepStayupTime;
    }

    public int getSleepWakingNumber() {
        return SleepWakingNumber;
    }

    public List<SleepData> getSleepData() {
        return SleepData;
    }

    public int getTotalTime() {
        return TotalTime;
    }
}
