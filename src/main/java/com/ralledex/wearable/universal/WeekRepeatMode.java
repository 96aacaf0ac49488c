package com.ralledex.wearable.universal;

/**
 * A weekday a setting repeats on. JavaScript sees and sends the ordinal.
 */
public enum WeekRepeatMode {
    MONDAY,
    TUESDAY,
    WEDNESDAY,
    THURSDAY,
    FRIDAY,
    SATURDAY,
    SUNDAY
}
