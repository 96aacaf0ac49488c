/*
 * Groups seven on/off device settings as Boolean wrappers: time format, units, wrist-raise screen,
 * continuous heart rate, do-not-disturb, weather unit and continuous temperature. The fields have
 * no access modifier, so other classes in this package can read or write them directly without
 * going through the setters. toString prints every flag, null included.
 */
package com.melrenia.zhbraceletsdk.bean;

/**
 * Name: SwitchInfo
 * Desc: 开关配置 类
 */
public class SwitchInfo {

    // 时间格式
    Boolean timeFormat;

    // 单位
    Boolean unitProduction;

    // 抬手亮屏
    Boolean liftTheWrist;

    // 持续心率测量开关
    Boolean continuousHR;

    // 勿扰开关
    Boolean dontDisturb;

    // 天气单位
    Boolean weatherUnit;

    // 连续温度测量开关
    Boolean continuityTemp;

    /**
     * Leaves every flag null rather than false.
     */
    public SwitchInfo() {}

    /**
     * Takes primitive booleans, which autoboxing turns into Boolean, so an object built here has
     * no null flags.
     */
    public SwitchInfo(boolean timeFormat, boolean unitProduction, boolean liftTheWrist, boolean continuousHR,
                      boolean dontDisturb, boolean weatherUnit, boolean continuityTemp) {
        setTimeFormat(timeFormat);
        setUnitProduction(unitProduction);
        setLiftTheWrist(liftTheWrist);
        setContinuousHR(continuousHR);
        setDontDisturb(dontDisturb);
        setWeatherUnit(weatherUnit);
        setContinuityTemp(continuityTemp);
    }

    /**
     * Getters may return null after the empty constructor or a null setter call, and assigning
     * that to a boolean throws NullPointerException.
     */
    public Boolean getContinuityTemp() {
        return continuityTemp;
    }

    public Boolean getContinuousHR() {
        return continuousHR;
    }

    public Boolean getDontDisturb() {
        return dontDisturb;
    }

    public Boolean getLiftTheWrist() {
        return liftTheWrist;
    }

    public Boolean getTimeFormat() {
        return timeFormat;
    }

    public Boolean getUnitProduction() {
        return unitProduction;
    }

    public Boolean getWeatherUnit() {
        return weatherUnit;
    }

    /**
     * Setters take Boolean, so null is accepted and stored.
     */
    public void setContinuityTemp(Boolean continuityTemp) {
        this.continuityTemp = continuityTemp;
    }

    public void setContinuousHR(Boolean continuousHR) {
        this.continuousHR = continuousHR;
    }

    public void setDontDisturb(Boolean dontDisturb) {
        this.dontDisturb = dontDisturb;
    }

    public void setLiftTheWrist(Boolean liftTheWrist) {
        this.liftTheWrist = liftTheWrist;
    }

    public void setTimeFormat(Boolean timeFormat) {
        this.timeFormat = timeFormat;
    }

    public void setUnitProduction(Boolean unitProduction) {
        this.unitProduction = unitProduction;
    }

    public void setWeatherUnit(Boolean weatherUnit) {
        this.weatherUnit = weatherUnit;
    }

    @Override
    public String toString() {
        return "SwitchInfo{" +
                "timeFormat=" + timeFormat +
                ", unitProduction=" + unitProduction +
                ", liftTheWrist=" + liftTheWrist +
                ", continuousHR=" + continuousHR +
                ", dontDisturb=" + dontDisturb +
                ", weatherUnit=" + weatherUnit +
                ", continuityTemp=" + continuityTemp +
                '}';
    }
}
