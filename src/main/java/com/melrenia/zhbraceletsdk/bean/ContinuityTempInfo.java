/*
 * Holds one day's continuous body temperature readings: a date string plus one list of Celsius
 * values and one of Fahrenheit values, set through the constructor or the setters and printed by
 * toString. Nothing ties the two lists together, so their lengths and order are whatever the
 * caller supplies.
 */
package com.melrenia.zhbraceletsdk.bean;

import java.util.List;

/**
 * Name: ContinuityTempInfo
 * Desc: 连续体温(一天) 类
 */
public class ContinuityTempInfo {

    // 日期
    private String date;

    // 摄氏度
    private List centigradeDataList;

    // 华氏度
    private List fahrenheitDataList;

    public ContinuityTempInfo() {}

    /**
     * Arguments come as date, Fahrenheit, Celsius, which is not the field order; both lists are
     * raw List, so swapping the last two still compiles.
     */
    public ContinuityTempInfo(String date, List fahrenheitDataList, List centigradeDataList) {
        setDate(date);
        setFahrenheitDataList(fahrenheitDataList);
        setCentigradeDataList(centigradeDataList);
    }

    /**
     * The raw List type means no element type is checked; readers must know what the producer
     * stored.
     */
    public List getCentigradeDataList() {
        return centigradeDataList;
    }

    public String getDate() {
        return date;
    }

    public List getFahrenheitDataList() {
        return fahrenheitDataList;
    }

    public void setCentigradeDataList(List centigradeDataList) {
        this.centigradeDataList = centigradeDataList;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setFahrenheitDataList(List fahrenheitDataList) {
        this.fahrenheitDataList = fahrenheitDataList;
    }


    @Override
    public String toString() {
        return "ContinuityTempInfo{" +
                "date='" + date + '\'' +
                ", fahrenheitDataList=" + fahrenheitDataList +
                ", centigradeDataList=" + centigradeDataList +
                '}';
    }
}
