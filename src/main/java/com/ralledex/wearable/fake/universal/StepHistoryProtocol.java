/*
 * Serves a step history of two preset records built at construction: 20 steps with duration 100,
 * and 30 steps with duration 200. getStepHistory returns the list through a Delay.oneSecond task.
 * Registering a listener pushes the list once the same way, reading the listener field when the
 * task runs.
 */
package com.ralledex.wearable.fake.universal;

import com.ralledex.wearable.fake.util.Delay;
import com.ralledex.wearable.universal.IStepHistoryProtocol;
import com.ralledex.wearable.universal.callback.GetResultCallback;
import com.ralledex.wearable.universal.callback.NotifyCallback;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class StepHistoryProtocol implements IStepHistoryProtocol {
    private NotifyCallback<List<StepData>> callback;
    private List<StepData> list = new ArrayList<>();

    /**
     * Both records take the construction time as their date.
     */
    public StepHistoryProtocol() {
        {
            StepData data = new StepData();
            data.date = new Date();
            data.step = 20;
            data.duration = 100;
            list.add(data);
        }
        {
            StepData data = new StepData();
            data.date = new Date();
            data.step = 30;
            data.duration = 200;
            list.add(data);
        }
    }

    @Override
    public void getStepHistory(GetResultCallback<List<StepData>> callback) {
        Delay.oneSecond(() -> {
            // Hands out the same list object as the notify path; it is not copied.
            callback.onSuccess(list);
        });
    }

    @Override
    public void setStepHistoryListener(NotifyCallback<List<StepData>> callback) {
        // Stored before the null check, so passing null clears the listener.
        this.callback = callback;
        if (this.callback == null){
            return;
        }
        Delay.oneSecond(() -> {
            // Reads the field when the task runs: if null is registered first, the push is
            // skipped, and if another listener replaces this one, the newer listener receives it.
            NotifyCallback<List<StepData>> current = this.callback;
            if (current != null) {
                current.onNotify(list);
            }
        });
    }

}
