/*
 * Immutable trio of ints named HR, SBP and DBP, set once by the constructor in that order and read
 * back through getters, with no range check.
 */
package com.melrenia.zhbraceletsdk.bean;

/**
 * Name: HeartInfo
 * Desc: 测量的心率血压 类
 */
public class HeartInfo {

    private int HeartInfoHR;

    private int HeartInfoSBP;

    private int HeartInfoDBP;

    public HeartInfo(int HeartInfoHR, int HeartInfoSBP, int HeartInfoDBP) {
        this.HeartInfoHR = HeartInfoHR;
        this.HeartInfoSBP = HeartInfoSBP;
        this.HeartInfoDBP = HeartInfoDBP;
    }

    public int getHeartInfoHR() {
        return HeartInfoHR;
    }

    public int getHeartInfoSBP() {
        return HeartInfoSBP;
    }

    public int getHeartInfoDBP() {
        return HeartInfoDBP;
    }
}
