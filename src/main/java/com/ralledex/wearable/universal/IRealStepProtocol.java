/*
 * Fetches today's step, calorie, distance and duration totals as one RealStep, and registers a
 * listener that receives fresh RealStep values as the watch reports them.
 */
package com.ralledex.wearable.universal;

import com.ralledex.wearable.universal.callback.GetResultCallback;
import com.ralledex.wearable.universal.callback.NotifyCallback;

/**
 * Today's live step count.
 */
public interface IRealStepProtocol extends IWearableProtocol {
    class RealStep {
        public int step;
        public int calorie;
        public int distance;
        public int duration;
    }

    void getRealStep(GetResultCallback<RealStep> callback);

    void setRealStepListener(NotifyCallback<RealStep> callback);
}
