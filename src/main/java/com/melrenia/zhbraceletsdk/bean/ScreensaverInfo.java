/*
 * Immutable set of five ints: screen width and height, a time block's width and height, and a
 * shape code, all stored unchecked by the constructor.
 */
package com.melrenia.zhbraceletsdk.bean;

/**
 * Name: ScreensaverInfo
 * Desc: 屏保配置 类
 */
public class ScreensaverInfo {

    private int ScreenWidth;

    private int ScreenHeight;

    private int TimeWidth;

    private int TimeHeight;

    /**
     * A plain int code; the class defines no named values for it.
     */
    private int ScreenShape;

    /**
     * Arguments go in the order width, height, time width, time height, shape. Swapping two ints
     * still compiles, so callers must keep this order.
     */
    public ScreensaverInfo(int ScreenWidth, int ScreenHeight, int TimeWidth, int TimeHeight, int ScreenShape) {
        this.ScreenWidth = ScreenWidth;
        this.ScreenHeight = ScreenHeight;
        this.TimeWidth = TimeWidth;
        this.TimeHeight = TimeHeight;
        this.ScreenShape = ScreenShape;
    }

    public int getScreenWidth() {
        return ScreenWidth;
    }

    public int getScreenHeight() {
        return ScreenHeight;
    }

    public int getTimeWidth() {
        return TimeWidth;
    }

    public int getTimeHeight() {
        return TimeHeight;
    }

    public int getScreenShape() {
        return ScreenShape;
    }
}
