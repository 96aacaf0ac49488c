package com.ralledex.wearable.universal;

/**
 * Order of year, month and day on the watch. JavaScript sees and sends the ordinal.
 */
public enum WatchDateFormat {
    YYMMDD,
    DDMMYY,
    MMDDYY
}
