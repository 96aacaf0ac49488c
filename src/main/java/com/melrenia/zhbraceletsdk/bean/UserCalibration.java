/*
 * Read-only view of three ints named HR, SBP and DBP. It has getters only, with no setters or
 * argument constructor, so this class never assigns them.
 */
package com.melrenia.zhbraceletsdk.bean;

/**
 * Name: UserCalibration
 * Desc: 用户血压心率校准 类
 */
public class UserCalibration {

    private int UserCalibrationHR;

    private int UserCalibrationSBP;

    private int UserCalibrationDBP;

    public int getUserCalibrationHR() {
        return UserCalibrationHR;
    }

    public int getUserCalibrationSBP() {
        return UserCalibrationSBP;
    }

    public int getUserCalibrationDBP() {
        return UserCalibrationDBP;
    }
}
