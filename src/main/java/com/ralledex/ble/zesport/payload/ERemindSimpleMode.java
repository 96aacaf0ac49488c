package com.ralledex.ble.zesport.payload;

/**
 * 提醒方式 (simple): ring and vibration, ring, vibration or silent.
 */
public enum ERemindSimpleMode {
    RING_VIBRATION(0),
    RING(1),
    VIBRATION(2),
    SILENT(3);

    private final int value;

    ERemindSimpleMode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * An unknown value gives null.
     */
    public static ERemindSimpleMode fromValue(int value) {
        for (ERemindSimpleMode e : values()) {
            if (e.value == value) return e;
        }
        return null;
    }
}
