/*
 * Maps each firmware-update outcome to its integer code and back; the codes run 0 to 3 in
 * declaration order.
 */
package com.ralledex.ble.zesport.payload;

/**
 * FOTA结果
 */
public enum FotaResultAction {
    SUCCESS(0),
    FAIL(1),
    RESET(2),
    LOWBATTERY(3);

    private final int value;

    FotaResultAction(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * An unknown value gives null.
     */
    public static FotaResultAction fromValue(int value) {
        // Linear scan over the four constants, comparing each code.
        for (FotaResultAction e : values()) {
            if (e.value == value) return e;
        }
        return null;
    }
}
