/*
 * Immutable record of one day's activity: a date string, calorie and distance as floats, a step
 * count and a list of ints, all fixed by the constructor.
 */
package com.melrenia.zhbraceletsdk.bean;

import java.util.List;

/**
 * Name: MotionInfo
 * Desc: 一天的运动 类
 */
public class MotionInfo {

    private String MotionDate;

    private float MotionCalorie;

    private float MotionDistance;

    private int MotionStep;

    private List<Integer> MotionData;

    public MotionInfo(String MotionDate, float MotionCalorie, float MotionDistance, int MotionStep, List<Integer> MotionData) {
        this.MotionDate = MotionDate;
        this.MotionCalorie = MotionCalorie;
        this.MotionDistance = MotionDistance;
        this.MotionStep = MotionStep;
        // Keeps the caller's list itself, so getMotionData returns that same object and later
        // changes to it show through.
        this.MotionData = MotionData;
    }

    public String getMotionDate() {
        return MotionDate;
    }

    public float getMotionCalorie() {
        return MotionCalorie;
    }

    public float getMotionDistance() {
        return MotionDistance;
    }

    public int getMotionStep() {
        return MotionStep;
    }

    public List<Integer> getMotionData() {
        return MotionData;
    }
}
