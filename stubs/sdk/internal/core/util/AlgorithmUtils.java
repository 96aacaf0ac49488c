/* Stand-in for part of the scale vendor's SDK, whose internals are not served: written from its callers. */
package sdk.internal.core.util;

import com.qn.device.constant.UserGoal;
import com.qn.device.constant.UserShape;

/**
 * Stand-in for the scale vendor's choice of body-fat algorithm (its SDK internals are not served),
 * written from its callers: 0 asks for the device's default, -1 rejects a shape and a goal given
 * together, otherwise the chosen shape or goal names the algorithm.
 */
public class AlgorithmUtils {

    public static int getAlgorithm(UserShape shape, UserGoal goal) {
        boolean hasShape = shape != null && shape != UserShape.SHAPE_NONE;
        boolean hasGoal = goal != null && goal != UserGoal.GOAL_NONE;
        if (hasShape && hasGoal) {
            return -1;
        }
        if (hasShape) {
            return shape.getCode();
        }
        return hasGoal ? goal.getCode() : 0;
    }

    /**
     * The scales of this stand-in take the algorithm as chosen, for athletes too.
     */
    public static int convertAlgorithm(int athleteType, int algorithm) {
        return algorithm;
    }
}
