/*
 * Holds one offline temperature reading: a measuring-time string and the value in Fahrenheit and
 * Celsius as boxed Floats. No conversion happens here, so the two values agree only if the caller
 * set them that way.
 */
package com.melrenia.zhbraceletsdk.bean;

/**
 * Name: OffTempInfo
 * Desc: 离线温值 类
 */
public class OffTempInfo {

    // 测量时间
    private String measuringTime;

    // 华氏度
    private Float fahrenheitValue;

    // 摄氏度
    private Float centigradeValue;

    public OffTempInfo() {}

    /**
     * Fahrenheit comes before Celsius in the argument list; both are Float, so a swap compiles
     * unnoticed.
     */
    public OffTempInfo(String measuringTime, Float fahrenheitValue, Float centigradeValue) {
        setMeasuringTime(measuringTime);
        setFahrenheitValue(fahrenheitValue);
        setCentigradeValue(centigradeValue);
    }

    /**
     * Returns a Float that is null after the no-argument constructor, and unboxing it to float
     * would then throw NullPointerException.
     */
    public Float getCentigradeValue() {
        return centigradeValue;
    }

    public Float getFahrenheitValue() {
        return fahrenheitValue;
    }

    public String getMeasuringTime() {
        return measuringTime;
    }

    public void setCentigradeValue(Float centigradeValue) {
        this.centigradeValue = centigradeValue;
    }

    public void setFahrenheitValue(Float fahrenheitValue) {
        this.fahrenheitValue = fahrenheitValue;
    }

    public void setMeasuringTime(String measuringTime) {
        this.measuringTime = measuringTime;
    }

    @Override
    public String toString() {
        return "OffTempInfo{" +
                "measuringTime='" + measuringTime + '\'' +
                ", fahrenheitValue=" + fahrenheitValue +
                ", centigradeValue=" + centigradeValue +
                '}';
    }
}
