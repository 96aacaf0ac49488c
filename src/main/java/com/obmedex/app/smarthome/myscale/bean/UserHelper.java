/*
 * Translates the stored numeric shape and goal choices on a User into the SDK's UserShape and
 * UserGoal values.
 */
package com.obmedex.app.smarthome.myscale.bean;

import com.qn.device.constant.UserGoal;
import com.qn.device.constant.UserShape;

public class UserHelper {

    /**
     * Codes 0 to 4 map in order; any other code, such as 7 or -1, falls back to SHAPE_NONE.
     */
    public static UserShape GetUserShape(User user) {
        switch (user.getChoseShape()) {
            case 0: return UserShape.SHAPE_NONE;
            case 1: return UserShape.SHAPE_SLIM;
            case 2: return UserShape.SHAPE_NORMAL;
            case 3: return UserShape.SHAPE_STRONG;
            case 4: return UserShape.SHAPE_PLIM;
            default: break;
        }

        return UserShape.SHAPE_NONE;
    }

    /**
     * Codes 0 to 6 map in order, with 4 giving POWER_OFTEN_EXERCISE; anything else gives
     * GOAL_NONE.
     */
    public static UserGoal GetUserGoal(User user) {
        switch (user.getChoseGoal()) {
            case 0: return UserGoal.GOAL_NONE;
            case 1: return UserGoal.GOAL_LOSE_FAT;
            case 2: return UserGoal.GOAL_STAY_HEALTH;
            case 3: return UserGoal.GOAL_GAIN_MUSCLE;
            case 4: return UserGoal.POWER_OFTEN_EXERCISE;
            case 5: return UserGoal.POWER_LITTLE_EXERCISE;
            case 6: return UserGoal.POWER_OFTEN_RUN;
            default: break;
        }

        return UserGoal.GOAL_NONE;
    }
}
