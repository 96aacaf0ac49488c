/*
 * Reads and writes the daily goals as one Target of five ints, notifies a listener with a Target,
 * and reports synchronously which of the five goal kinds the watch supports.
 */
package com.ralledex.wearable.universal;

import com.ralledex.wearable.universal.callback.GetResultCallback;
import com.ralledex.wearable.universal.callback.NotifyCallback;
import com.ralledex.wearable.universal.callback.SetResultCallback;
import java.util.List;

/**
 * Daily goals.
 */
public interface ITargetProtocol extends IWearableProtocol {
    enum TargetType {
        STEP,
        CALORIE,
        DISTANCE,
        DURATION,
        SLEEP
    }

    class Target {
        public int step;
        public int calorie;
        public int distance;
        public int duration;
        public int sleep;

        /**
         * Leaves every goal at 0.
         */
        public Target() {
        }

        public Target(int step, int calorie, int distance, int duration, int sleep) {
            this.step = step;
            this.calorie = calorie;
            this.distance = distance;
            this.duration = duration;
            this.sleep = sleep;
        }
    }

    void getTarget(GetResultCallback<Target> callback);

    /**
     * All five goals are sent together, so changing one means passing the current values of the
     * other four, for example read first with getTarget.
     */
    void setTarget(int step, int calorie, int distance, int duration, int sleep, SetResultCallback callback);

    void setTargetListener(NotifyCallback<Target> callback);

    List<TargetType> getSupportedTarget();
}
