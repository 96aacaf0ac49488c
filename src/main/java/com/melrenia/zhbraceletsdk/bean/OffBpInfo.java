/*
 * Immutable reading made of a time string and three ints named HR, SBP and OffBpInfooDBP, set once
 * by the constructor and read through getters.
 */
package com.melrenia.zhbraceletsdk.bean;

/**
 * Name: OffBpInfo
 * Desc: 离线血压 类
 */
public class OffBpInfo {

    /**
     * Stored as the caller's text; the class neither parses it nor checks its format.
     */
    private String OffBpInfoTime;

    private int OffBpInfoHR;

    private int OffBpInfoSBP;

    private int OffBpInfooDBP;

    public OffBpInfo(String OffBpInfoTime, int OffBpInfoHR, int OffBpInfoSBP, int OffBpInfooDBP) {
        this.OffBpInfoTime = OffBpInfoTime;
        this.OffBpInfoHR = OffBpInfoHR;
        this.OffBpInfoSBP = OffBpInfoSBP;
        this.OffBpInfooDBP = OffBpInfooDBP;
    }

    public String getOffBpInfoTime() {
        return OffBpInfoTime;
    }

    public int getOffBpInfoHR() {
        return OffBpInfoHR;
    }

    public int getOffBpInfoSBP() {
        return OffBpInfoSBP;
    }

    public int getOffBpInfooDBP() {
        return OffBpInfooDBP;
    }
}
