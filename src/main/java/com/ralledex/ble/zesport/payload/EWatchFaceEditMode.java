/*
 * Maps the two watch-face edit modes to their integer codes and back; ADD is 0 and EDIT is 1.
 */
package com.ralledex.ble.zesport.payload;

/**
 * 表盘编辑方式
 */
public enum EWatchFaceEditMode {
    ADD(0),
    EDIT(1);

    private final int value;

    EWatchFaceEditMode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * An unknown value gives null.
     */
    public static EWatchFaceEditMode fromValue(int value) {
        // Linear scan over both constants, comparing each code.
        for (EWatchFaceEditMode e : values()) {
            if (e.value == value) return e;
        }
        return null;
    }
}
