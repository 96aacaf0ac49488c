/*
 * Maps accept, refuse and mute to the values 0, 1 and 2. fromValue finds the constant with a
 * linear scan of values().
 */
package com.ralledex.ble.zesport.payload;

/**
 * 电话控制
 */
public enum CallAction {
    ACCEPT(0),
    REFUSE(1),
    MUTE(2);

    private final int value;

    CallAction(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * An unknown value gives null.
     */
    public static CallAction fromValue(int value) {
        for (CallAction e : values()) {
            if (e.value == value) return e;
        }
        return null;
    }
}
