/*
 * Serves heart rate history from an in-memory list seeded with two AUTO readings, 100 and 120,
 * both stamped with the time of construction. The one-shot query and the listener both hand back
 * that same list, deferred through Delay.oneSecond.
 */
package com.ralledex.wearable.fake.universal;

import com.ralledex.wearable.fake.util.Delay;
import com.ralledex.wearable.universal.IHeartRateHistoryProtocol;
import com.ralledex.wearable.universal.callback.GetResultCallback;
import com.ralledex.wearable.universal.callback.NotifyCallback;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HeartRateHistoryProtocol implements IHeartRateHistoryProtocol {

    /**
     * Filled once in the constructor and never changed afterwards; callers receive this live list
     * itself, not a copy.
     */
    private List<HeartRateData> list = new ArrayList<>();
    private NotifyCallback<List<HeartRateData>> callback;

    public HeartRateHistoryProtocol() {
        HeartRateData data = new HeartRateData();
        data.date = new Date();
        data.heartRate = 100;
        data.type = HeartRateType.AUTO;
        list.add(data);

        HeartRateData data1 = new HeartRateData();
        data1.date = new Date();
        data1.heartRate = 120;
        data1.type = HeartRateType.AUTO;
        list.add(data1);
    }

    @Override
    public void getHeartRateHistory(GetResultCallback<List<HeartRateData>> callback) {
        Delay.oneSecond(() -> callback.onSuccess(list));
    }

    @Override
    public void setHeartRateHistoryListener(NotifyCallback<List<HeartRateData>> callback) {
        // Storing null clears the listener and skips the single deferred notification.
        this.callback = callback;
        if (callback == null) {
            return;
        }
        Delay.oneSecond(() -> callback.onNotify(list));
    }
}
