/* Stand-in for part of the scale vendor's SDK, whose internals are not served: written from its callers. */
package com.qn.device.constant;

/**
 * Stand-in for the scale vendor's measuring areas (its SDK internals are not served): Asia or
 * elsewhere, told apart by code.
 */
public enum QNAreaType {
    AreaTypeOther(0), AreaTypeAsia(1);

    private final int code;

    QNAreaType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
