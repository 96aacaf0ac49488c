/*
 * Immutable pair of strings, Sleep_type and StartTime, set by the constructor and returned
 * unchanged; neither is parsed or checked for null.
 */
package com.melrenia.zhbraceletsdk.bean;

/**
 * Name: SleepData
 * Desc: 一段睡眠 类
 */
public class SleepData {

    private String Sleep_type;

    private String StartTime;

    public SleepData(String Sleep_type, String StartTime) {
        this.Sleep_type = Sleep_type;
        this.StartTime = StartTime;
    }

    public String getSleep_type() {
        return Sleep_type;
    }

    public String getStartTime() {
        return StartTime;
    }
}
