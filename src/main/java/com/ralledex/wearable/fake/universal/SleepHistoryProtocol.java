/*
 * Serves a fixed sleep history of two records, a START entry followed by an END entry, both
 * stamped with the construction time. getSleepHistory returns the list through its callback.
 * Registering a non-null listener pushes the same list once from a task passed to Delay.oneSecond.
 */
package com.ralledex.wearable.fake.universal;

import com.ralledex.wearable.fake.util.Delay;
import com.ralledex.wearable.universal.ISleepHistoryProtocol;
import com.ralledex.wearable.universal.callback.GetResultCallback;
import com.ralledex.wearable.universal.callback.NotifyCallback;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SleepHistoryProtocol implements ISleepHistoryProtocol {
    private List<SleepData> list = new ArrayList<>();
    private NotifyCallback<List<SleepData>> callback;

    /**
     * The inner blocks only scope the two locals named data.
     */
    public SleepHistoryProtocol() {
        {
            SleepData data = new SleepData();
            data.state = SleepState.START;
            data.date = new Date();
            list.add(data);
        }
        {
            SleepData data = new SleepData();
            data.state = SleepState.END;
            data.date = new Date();
            list.add(data);
        }
    }

    @Override
    public void getSleepHistory(GetResultCallback<List<SleepData>> callback) {
        Delay.oneSecond(() -> {
            // Passes the internal list itself, not a copy.
            callback.onSuccess(list);
        });
    }

    @Override
    public void setSleepHistoryListener(NotifyCallback<List<SleepData>> callback) {
        // Stored before the null check, so a null argument clears any earlier listener.
        this.callback = callback;
        if (this.callback == null){
            return;
        }
        Delay.oneSecond(() -> {
            // Notifies the callback captured when this method ran, not whatever the field holds
            // when the task runs.
            callback.onNotify(list);
        });
    }

}
