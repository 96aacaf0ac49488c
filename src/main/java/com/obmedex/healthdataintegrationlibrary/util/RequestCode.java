package com.obmedex.healthdataintegrationlibrary.util;

/**
 * Request codes of the screens this library starts for a result.
 */
public enum RequestCode {

    FROM_GOOGLE(1001);

    private final int value;

    RequestCode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
