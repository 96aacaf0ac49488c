/*
 * Maps each date display order to its integer code and back; the codes run 0 to 2 in declaration
 * order.
 */
package com.ralledex.ble.zesport.payload;

/**
 * 日期格式
 */
public enum EWatchDateFormat {
    YY_MM_DD(0),
    DD_MM_YY(1),
    MM_DD_YY(2);

    private final int value;

    EWatchDateFormat(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * An unknown value gives null.
     */
    public static EWatchDateFormat fromValue(int value) {
        // Linear scan over the three constants, comparing each code.
        for (EWatchDateFormat e : values()) {
            if (e.value == value) return e;
        }
        return null;
    }
}
