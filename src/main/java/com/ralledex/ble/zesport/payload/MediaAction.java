/*
 * Maps each media control command to its integer code and back; the codes run 0 to 4 in
 * declaration order.
 */
package com.ralledex.ble.zesport.payload;

/**
 * 多媒体控制
 */
public enum MediaAction {
    PLAYNPAUSE(0),
    LAST(1),
    NEXT(2),
    VOLUMEUP(3),
    VOLUMEDOWN(4);

    private final int value;

    MediaAction(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * An unknown value gives null.
     */
    public static MediaAction fromValue(int value) {
        // Linear scan over the five constants, comparing each code.
        for (MediaAction e : values()) {
            if (e.value == value) return e;
        }
        return null;
    }
}
