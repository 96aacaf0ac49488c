/*
 * Maps each watch-face region content to its integer code and back; the codes run 0 to 4 in
 * declaration order.
 */
package com.ralledex.ble.zesport.payload;

/**
 * 表盘区域内容
 */
public enum ERegionMode {
    NONE(0),
    DATE(1),
    STEP(2),
    HEART_RATE(3),
    BATTERY(4);

    private final int value;

    ERegionMode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * An unknown value gives null.
     */
    public static ERegionMode fromValue(int value) {
        // Linear scan over the five constants, comparing each code.
        for (ERegionMode e : values()) {
            if (e.value == value) return e;
        }
        return null;
    }
}
