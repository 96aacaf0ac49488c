/*
 * Fetches stored heart rate samples as a list, or receives lists pushed to a listener; each sample
 * has a timestamp, a rate and a type of AUTO or MANUAL.
 */
package com.ralledex.wearable.universal;

import com.ralledex.wearable.universal.callback.GetResultCallback;
import com.ralledex.wearable.universal.callback.NotifyCallback;
import java.util.Date;
import java.util.List;

/**
 * Heart rate samples stored on the watch.
 */
public interface IHeartRateHistoryProtocol extends IWearableProtocol {
    enum HeartRateType {
        AUTO,
        MANUAL
    }

    class HeartRateData {
        public Date date;
        public int heartRate;
        public HeartRateType type;
    }

    void getHeartRateHistory(GetResultCallback<List<HeartRateData>> callback);

    void setHeartRateHistoryListener(NotifyCallback<List<HeartRateData>> callback);
}
