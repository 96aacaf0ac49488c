/*
 * Carries one weather entry: date, type, and low, high and current temperature, all as Strings
 * with no parsing or unit handling. It has no toString, so logging it shows the default Object
 * form.
 */
package com.melrenia.zhbraceletsdk.bean;

/**
 * Name: WeatherInfo
 * Desc: 天气 类
 */
public class WeatherInfo {

    // 天气日期
    private String WeatherDate;

    // 天气类型
    private String WeatherType;

    // 天气最低温度
    private String WeatherLowTemp;

    // 天气最高温度
    private String WeatherHeightTemp;

    // 天气实时温度
    private String WeatherNowTemp;

    /**
     * All five fields start as null.
     */
    public WeatherInfo() {}

    /**
     * Parameter order is date, type, low, high, now; the body sets now before high, which is
     * harmless because each setter writes a different field.
     */
    public WeatherInfo(String WeatherDate, String WeatherType, String WeatherLowTemp,
                       String WeatherHeightTemp, String WeatherNowTemp) {
        setWeatherDate(WeatherDate);
        setWeatherType(WeatherType);
        setWeatherLowTemp(WeatherLowTemp);
        setWeatherNowTemp(WeatherNowTemp);
        setWeatherHeightTemp(WeatherHeightTemp);
    }

    public String getWeatherDate() {
        return WeatherDate;
    }

    /**
     * Returns the high-temperature string exactly as set, without any numeric check.
     */
    public String getWeatherHeightTemp() {
        return WeatherHeightTemp;
    }

    public String getWeatherLowTemp() {
        return WeatherLowTemp;
    }

    public String getWeatherNowTemp() {
        return WeatherNowTemp;
    }

    public String getWeatherType() {
        return WeatherType;
    }

    public void setWeatherDate(String weatherDate) {
        WeatherDate = weatherDate;
    }

    public void setWeatherHeightTemp(String weatherHeightTemp) {
        WeatherHeightTemp = weatherHeightTemp;
    }

    public void setWeatherLowTemp(String weatherLowTemp) {
        WeatherLowTemp = weatherLowTemp;
    }

    public void setWeatherNowTemp(String weatherNowTemp) {
        WeatherNowTemp = weatherNowTemp;
    }

    public void setWeatherType(String weatherType) {
        WeatherType = weatherType;
    }

}
