/*
 * Maps each challenge type to its integer code and back; the codes run 0 to 3 in declaration
 * order.
 */
package com.ralledex.ble.zesport.payload;

/**
 * 挑战类型
 */
public enum EChallengeType {
    STEP(0),
    DISTANCE(1),
    CALORIE(2),
    TIME(3);

    private final int value;

    EChallengeType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * An unknown value gives null.
     */
    public static EChallengeType fromValue(int value) {
        // Linear scan over the four constants, comparing each code.
        for (EChallengeType e : values()) {
            if (e.value == value) return e;
        }
        return null;
    }
}
