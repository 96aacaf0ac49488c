/*
 * Fetches stored sleep records, or receives them through a listener, as a list of timestamped
 * entries; each SleepData marks a time and the state entered then: START, END, LIGHT_SLEEP,
 * DEEP_SLEEP or AWAKE.
 */
package com.ralledex.wearable.universal;

import com.ralledex.wearable.universal.callback.GetResultCallback;
import com.ralledex.wearable.universal.callback.NotifyCallback;
import java.util.Date;
import java.util.List;

/**
 * Sleep state changes stored on the watch.
 */
public interface ISleepHistoryProtocol extends IWearableProtocol {
    enum SleepState {
        START,
        END,
        LIGHT_SLEEP,
        DEEP_SLEEP,
        AWAKE
    }

    class SleepData {
        public Date date;
        public SleepState state;
    }

    void getSleepHistory(GetResultCallback<List<SleepData>> callback);

    void setSleepHistoryListener(NotifyCallback<List<SleepData>> callback);
}
