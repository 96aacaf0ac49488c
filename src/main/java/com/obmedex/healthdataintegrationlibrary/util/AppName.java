/*
 * Maps each supported app to its lowercase text value and back.
 */
package com.obmedex.healthdataintegrationlibrary.util;

public enum AppName {

    ZETIME("zetime"), ZESPORT2("zesport2"), OBMEDEX("obmedex");

    private final String value;

    AppName(String value) {
        this.value = value;
    }

    /**
     * Compares case-insensitively, so "ZeTime" gives ZETIME; unknown or null text gives null.
     */
    public static AppName fromString(String text) {
        for (AppName s : AppName.values()) {
            if (s.value.equalsIgnoreCase(text)) {
                return s;
            }
        }
        return null;
    }


    public String getValue() {
        return value;
    }

}
