/* Stand-in for part of the scale vendor's SDK, whose internals are not served: written from its callers. */
package com.qn.device.constant;

/**
 * Stand-in for the scale vendor's user goals (its SDK internals are not served), in the order
 * UserHelper maps them; the code is the position.
 */
public enum UserGoal {
    GOAL_NONE, GOAL_LOSE_FAT, GOAL_STAY_HEALTH, GOAL_GAIN_MUSCLE, POWER_OFTEN_EXERCISE, POWER_LITTLE_EXERCISE, POWER_OFTEN_RUN;

    public int getCode() {
        return ordinal();
    }
}
