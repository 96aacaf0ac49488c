/*
 * Translates between the watch's repeat bitmask and the library-wide WeekRepeatMode constants,
 * with each constant owning one bit and its universal counterpart. getUniversalModes and
 * repeatToString test every bit of a mask, getRepeat builds a mask from a list, and fromValue
 * matches one exact bit value.
 */
package com.ralledex.ble.zesport.payload;

import java.util.ArrayList;
import java.util.List;

/**
 * Repeat days as the watch counts them: one bit a day, Sunday the lowest.
 */
public enum WeekRepeatMode {
    SUNDAY(1, com.ralledex.wearable.universal.WeekRepeatMode.SUNDAY),
    MONDAY(2, com.ralledex.wearable.universal.WeekRepeatMode.MONDAY),
    TUESDAY(4, com.ralledex.wearable.universal.WeekRepeatMode.TUESDAY),
    WEDNESDAY(8, com.ralledex.wearable.universal.WeekRepeatMode.WEDNESDAY),
    THURSDAY(16, com.ralledex.wearable.universal.WeekRepeatMode.THURSDAY),
    FRIDAY(32, com.ralledex.wearable.universal.WeekRepeatMode.FRIDAY),
    SATURDAY(64, com.ralledex.wearable.universal.WeekRepeatMode.SATURDAY);

    private final int value;
    private final com.ralledex.wearable.universal.WeekRepeatMode universal;

    WeekRepeatMode(int value, com.ralledex.wearable.universal.WeekRepeatMode universal) {
        this.value = value;
        this.universal = universal;
    }

    public int getValue() {
        return value;
    }

    /**
     * Only a single-bit value matches here. A combined mask such as 65 returns null, so masks go
     * through getUniversalModes instead.
     */
    public static WeekRepeatMode fromValue(int value) {
        for (WeekRepeatMode mode : values()) {
            if (mode.value == value) return mode;
        }
        return null;
    }

    public static List<com.ralledex.wearable.universal.WeekRepeatMode> getUniversalModes(int repeat) {
        List<com.ralledex.wearable.universal.WeekRepeatMode> modes = new ArrayList<>();
        for (WeekRepeatMode mode : values()) {
            // For 65 the SUNDAY bit (1) and SATURDAY bit (64) are set, giving those two universal
            // days. Bits above 64 match no constant and are dropped.
            if ((repeat & mode.value) != 0) modes.add(mode.universal);
        }
        return modes;
    }

    public static int getRepeat(List<com.ralledex.wearable.universal.WeekRepeatMode> modes) {
        int repeat = 0;
        // A null list gives 0, meaning no repeat days. For MONDAY and FRIDAY the result is 2 | 32
        // = 34.
        if (modes == null) return repeat;
        for (WeekRepeatMode mode : values()) {
            if (modes.contains(mode.universal)) repeat |= mode.value;
        }
        return repeat;
    }

    public static String repeatToString(int repeat) {
        StringBuilder builder = new StringBuilder();
        for (WeekRepeatMode mode : values()) {
            if ((repeat & mode.value) != 0) builder.append(mode.name()).append(' ');
        }
        // trim removes the trailing space, so 65 yields "SUNDAY SATURDAY".
        return builder.toString().trim();
    }
}
