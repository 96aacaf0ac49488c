/*
 * Read-only snapshot of a device: battery level, type, a version number and name, and three
 * support flags. All seven values are fixed by the constructor and exposed through getters, and
 * nothing in the class changes them afterwards.
 */
package com.melrenia.zhbraceletsdk.bean;

/**
 * Name: DeviceInfo
 * Desc: 设备信息 类
 */
public class DeviceInfo {

    private int DeviceBattery;

    private int DeviceType;

    private int DeviceVersionNumber;

    private String DeviceVersionName;

    private boolean SupportBlood;

    private boolean SupportScreensaver;

    private boolean SupportWeather;

    /**
     * Stores each argument unchecked, so a null version name is kept and later returned by
     * getDeviceVersionName. The parameters share the field names, so the this. prefix is what
     * writes each field instead of reassigning the parameter.
     */
    public DeviceInfo(int DeviceBattery, int DeviceType, int DeviceVersionNumber, String DeviceVersionName, boolean SupportBlood, boolean SupportScreensaver, boolean SupportWeather) {
        this.DeviceBattery = DeviceBattery;
        this.DeviceType = DeviceType;
        this.DeviceVersionNumber = DeviceVersionNumber;
        this.DeviceVersionName = DeviceVersionName;
        this.SupportBlood = SupportBlood;
        this.SupportScreensaver = SupportScreensaver;
        this.SupportWeather = SupportWeather;
    }

    public int getDeviceBattery() {
        return DeviceBattery;
    }

    public int getDeviceType() {
        return DeviceType;
    }

    public int getDeviceVersionNumber() {
        return DeviceVersionNumber;
    }

    public String getDeviceVersionName() {
        return DeviceVersionName;
    }

    public boolean isSupportBlood() {
        return SupportBlood;
    }

    public boolean isSupportScreensaver() {
        return SupportScreensaver;
    }

    public boolean isSupportWeather() {
        return SupportWeather;
    }
}
