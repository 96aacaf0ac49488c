/*
 * Fetches stored step records as a list, or receives lists through a listener; each StepData is
 * one dated entry with step, calorie, distance and duration totals.
 */
package com.ralledex.wearable.universal;

import com.ralledex.wearable.universal.callback.GetResultCallback;
import com.ralledex.wearable.universal.callback.NotifyCallback;
import java.util.Date;
import java.util.List;

/**
 * Step records stored on the watch.
 */
public interface IStepHistoryProtocol extends IWearableProtocol {
    class StepData {
        public Date date;
        public int step;
        public int calorie;
        public int distance;
        public int duration;
    }

    void getStepHistory(GetResultCallback<List<StepData>> callback);

    void setStepHistoryListener(NotifyCallback<List<StepData>> callback);
}
