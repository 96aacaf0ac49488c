package com.melrenia.zhbraceletsdk.service;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Settings of the bracelet kept in one SharedPreferences file. The service and BleProtocol each
 * make their own instance; both read and write the same file, so a value saved through one is
 * seen by the other.
 */
class ScreenSettings {
    private static final String PREFS_NAME = "zh_bracelet_settings";

    private final SharedPreferences sp;

    ScreenSettings(Context context) {
        sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private void putInt(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    private void putBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    // Device address: "" means no device is remembered.
    void saveDeviceAddress(String address) {
        sp.edit().putString("device_address", address).apply();
    }

    String getSavedAddress() {
        return sp.getString("device_address", "");
    }

    // User profile and switches, stored as sent to the device
    void saveUserHeight(int height) {
        putInt("user_height", height);
    }

    void saveUserWeight(int weight) {
        putInt("user_weight", weight);
    }

    void saveUserAge(int age) {
        putInt("user_age", age);
    }

    void saveUserSex(boolean sex) {
        putBoolean("user_sex", sex);
    }

    void setUserCalibrationHr(int hr) {
        putInt("calibration_hr", hr);
    }

    void setUserCalibrationSbp(int sbp) {
        putInt("calibration_sbp", sbp);
    }

    void setUserCalibrationDbp(int dbp) {
        putInt("calibration_dbp", dbp);
    }

    void saveContinuousHr(boolean on) {
        putBoolean("continuous_hr", on);
    }

    void saveTimeFormat24(boolean is24) {
        putBoolean("time_format_24", is24);
    }

    void saveTargetStep(int steps) {
        putInt("target_step", steps);
    }

    void saveTargetSleep(int minutes) {
        putInt("target_sleep", minutes);
    }

    void saveUnit(boolean metric) {
        putBoolean("unit", metric);
    }

    void saveTaiwanMode(boolean on) {
        putBoolean("taiwan_mode", on);
    }

    void saveLanguage(int language) {
        putInt("language", language);
    }

    void saveNotDisturb(boolean on) {
        putBoolean("not_disturb", on);
    }

    // Screensaver: geometry reported by the device, and the user's choice sent back to it
    void setScreenShape(int shape) {
        putInt("screen_shape", shape);
    }

    void setScreenWidth(int width) {
        putInt("screen_width", width);
    }

    int getScreenWidth() {
        return sp.getInt("screen_width", 0);
    }

    void setScreenHeight(int height) {
        putInt("screen_height", height);
    }

    int getScreenHeight() {
        return sp.getInt("screen_height", 0);
    }

    /**
     * The time block drawn over the screensaver; its size is the offset that keeps it on screen.
     */
    void setTimeWidth(int width) {
        putInt("time_width", width);
    }

    int getScreenOffsetX() {
        return sp.getInt("time_width", 0);
    }

    void setTimeHeight(int height) {
        putInt("time_height", height);
    }

    int getScreenOffsetY() {
        return sp.getInt("time_height", 0);
    }

    void setScreensaverStyle(int style) {
        putInt("screensaver_style", style);
    }

    void setScreenTextColor(int color) {
        putInt("text_color", color);
    }

    int getColor() {
        return sp.getInt("text_color", 0);
    }

    void setScreenCoordinateX(int x) {
        putInt("coordinate_x", x);
    }

    int getOutputX() {
        return sp.getInt("coordinate_x", 0);
    }

    int getBrightness() {
        return getOutputX();
    }

    void setScreenCoordinateY(int y) {
        putInt("coordinate_y", y);
    }

    int getOutputY() {
        return sp.getInt("coordinate_y", 0);
    }

    int getSpeed() {
        return getOutputY();
    }

    void setScreenEnabled(boolean enabled) {
        putBoolean("screen_enabled", enabled);
    }

    boolean isActive() {
        return sp.getBoolean("screen_enabled", false);
    }

    /**
     * 1 after the last screensaver transfer succeeded, 0 after it failed.
     */
    void setSyncState(int state) {
        putInt("sync_state", state);
    }

    int getType() {
        return sp.getInt("sync_state", 0);
    }

    /**
     * Transfer speed level 0..4 of the screensaver stream; 0 is the slowest.
     */
    int getTransferSpeedLevel() {
        return sp.getInt("transfer_speed_level", 0);
    }
}
