/*
 * Maps each resource-file outcome to its integer code and back; the codes run 0 to 3 in
 * declaration order.
 */
package com.ralledex.ble.zesport.payload;

/**
 * 资源文件结果
 */
public enum ResourceAction {
    RESOUCE_SUCCESS(0),
    RESOUCE_FAIL(1),
    PARES_SUCCESS(2),
    PARES_FAIL(3);

    private final int value;

    ResourceAction(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * An unknown value gives null.
     */
    public static ResourceAction fromValue(int value) {
        // Linear scan over the four constants, comparing each code.
        for (ResourceAction e : values()) {
            if (e.value == value) return e;
        }
        return null;
    }
}
