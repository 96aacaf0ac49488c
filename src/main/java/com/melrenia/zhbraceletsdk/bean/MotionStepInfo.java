/*
 * Bundles one day's step data, named by separate year, month and day ints, with a list of Integer
 * step values for that day. It only stores and returns what it is given and has no toString, so
 * printing it shows the default Object form.
 */
package com.melrenia.zhbraceletsdk.bean;

import java.util.List;

/**
 * Name: MotionStepInfo
 * Desc: 手环用户运动步数 类
 */
public class MotionStepInfo {

    // 年
    private int MotionStepYear;

    // 月
    private int MotionStepMonth;

    // 日
    private int MotionStepDay;

    // 此日所有步数数据
    private List<Integer> MotionStepData;

    /**
     * Dates start at 0 and the step list at null until set.
     */
    public MotionStepInfo() {}

    public MotionStepInfo(int MotionStepYear, int MotionStepMonth, int MotionStepDay, List<Integer> MotionStepData) {
        setMotionStepYear(MotionStepYear);
        setMotionStepMonth(MotionStepMonth);
        setMotionStepDay(MotionStepDay);
        setMotionStepData(MotionStepData);
    }

    public List<Integer> getMotionStepData() {
        return MotionStepData;
    }

    public int getMotionStepDay() {
        return MotionStepDay;
    }

    public int getMotionStepMonth() {
        return MotionStepMonth;
    }

    public int getMotionStepYear() {
        return MotionStepYear;
    }

    /**
     * Keeps the caller's list reference rather than a copy, so later changes to that list show up
     * through getMotionStepData.
     */
    public void setMotionStepData(List<Integer> motionStepData) {
        MotionStepData = motionStepData;
    }

    public void setMotionStepDay(int motionStepDay) {
        MotionStepDay = motionStepDay;
    }

    public void setMotionStepMonth(int motionStepMonth) {
        MotionStepMonth = motionStepMonth;
    }

    public void setMotionStepYear(int motionStepYear) {
        MotionStepYear = motionStepYear;
    }
}
