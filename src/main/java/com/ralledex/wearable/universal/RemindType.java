package com.ralledex.wearable.universal;

/**
 * Kind of a reminder. JavaScript sees and sends the ordinal.
 */
public enum RemindType {
    EAT,
    MEDICINE,
    DRINK,
    SLEEP,
    WAKEUP,
    SPORT,
    MEETING,
    CUSTOM,
    BILL,
    CLOCK
}
