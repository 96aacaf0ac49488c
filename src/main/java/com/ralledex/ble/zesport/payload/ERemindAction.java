/*
 * Maps each remind operation to its integer code and back; the codes run 0 to 2 in declaration
 * order.
 */
package com.ralledex.ble.zesport.payload;

/**
 * 提醒操作
 */
public enum ERemindAction {
    OPEN(0),
    CLOSE(1),
    DELETE(2);

    private final int value;

    ERemindAction(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * An unknown value gives null.
     */
    public static ERemindAction fromValue(int value) {
        // Linear scan over the three constants, comparing each code.
        for (ERemindAction e : values()) {
            if (e.value == value) return e;
        }
        return null;
    }
}
