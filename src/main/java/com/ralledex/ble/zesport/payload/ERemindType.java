package com.ralledex.ble.zesport.payload;

/**
 * 提醒类型, named as the app's remind types
 */
public enum ERemindType {
    EAT(0),
    MEDICINE(1),
    DRINK(2),
    SLEEP(3),
    WAKEUP(4),
    SPORT(5),
    MEETING(6),
    CLOCK(7),
    CUSTOM(8);

    private final int value;

    ERemindType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * An unknown value gives null.
     */
    public static ERemindType fromValue(int value) {
        for (ERemindType e : values()) {
            if (e.value == value) return e;
        }
        return null;
    }
}
