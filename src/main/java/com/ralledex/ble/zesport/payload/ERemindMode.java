/*
 * Maps each remind mode to its integer code and back; the codes run 0 to 4 in declaration order.
 */
package com.ralledex.ble.zesport.payload;

/**
 * 提醒方式
 */
public enum ERemindMode {
    RING(0),
    VIBRATION(1),
    RING_VIBRATION(2),
    DOUBLE_RING(3),
    DOUBLE_VIBRATION(4);

    private final int value;

    ERemindMode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * An unknown value gives null.
     */
    public static ERemindMode fromValue(int value) {
        // Linear scan over the five constants; the first matching code wins.
        for (ERemindMode e : values()) {
            if (e.value == value) return e;
        }
        return null;
    }
}
