/*
 * Read-only view of a text color, X and Y coordinates and an enable flag. It has getters only,
 * with no setters or argument constructor, so its own code never assigns them and they read 0 and
 * false.
 */
package com.melrenia.zhbraceletsdk.bean;

/**
 * Name: ScreensaverSetInfo
 * Desc: 屏保设置 类
 */
public class ScreensaverSetInfo {

    private int ScreenSetTextColor;

    private int ScreenCoordinatX;

    private int ScreenCoordinatY;

    private boolean ScreenEnable;

    public int getScreenSetTextColor() {
        return ScreenSetTextColor;
    }

    public int getScreenCoordinatX() {
        return ScreenCoordinatX;
    }

    public int getScreenCoordinatY() {
        return ScreenCoordinatY;
    }

    public boolean isScreenEnable() {
        return ScreenEnable;
    }
}
