/*
 * Maps the watch's sleep status codes 0 to 4 to named states. fromValue searches the constants in
 * order, and getValue gives the code back for sending.
 */
package com.ralledex.ble.zesport.payload;

/**
 * 睡眠状态
 */
public enum SleepStatusAction {
    START(0),
    LIGHTSLEEP(1),
    DEEPSLEEP(2),
    WAKEUP(3),
    OVER(4);

    private final int value;

    SleepStatusAction(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * An unknown value gives null.
     */
    public static SleepStatusAction fromValue(int value) {
        for (SleepStatusAction e : values()) {
            if (e.value == value) return e;
        }
        return null;
    }
}
