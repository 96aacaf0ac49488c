/*
 * Keeps the latest step record the watch pushed and hands it out both on request and to one
 * listener. The singleton is built lazily, and its constructor registers it with
 * WatchIndicationProperty, so pushes arrive only after getInstance has been called once. Each
 * StepHistoryPayload replaces realStep with a new object, so a RealStep already given to a
 * callback is not changed by later pushes. Before the first push, getRealStep answers with an
 * empty RealStep whose fields hold their defaults.
 */
package com.ralledex.ble.zesport.universal;

import com.ralledex.ble.gatt.IPayload;
import com.ralledex.ble.zesport.WatchIndicationProperty;
import com.ralledex.ble.zesport.listener.WatchListener;
import com.ralledex.ble.zesport.payload.StepHistoryPayload;
import com.ralledex.wearable.universal.IRealStepProtocol;
import com.ralledex.wearable.universal.callback.GetResultCallback;
import com.ralledex.wearable.universal.callback.NotifyCallback;

/**
 * The step counts the watch pushes (WatchIndicationProperty, id 0) as the current steps: a get
 * answers with the latest push, a listener hears each one.
 */
public class RealTimeStepProtocol implements IRealStepProtocol, WatchListener {

    private static RealTimeStepProtocol protocol;
    private RealStep realStep = new RealStep();
    /**
     * Only one listener is held: a new one replaces the old, and null stops notifications.
     */
    private NotifyCallback<RealStep> listener;

    public static RealTimeStepProtocol getInstance() {
        if (protocol == null) {
            protocol = new RealTimeStepProtocol();
        }
        return protocol;
    }

    private RealTimeStepProtocol() {
        WatchIndicationProperty.getInstance().addListener(this);
    }

    @Override
    public void getRealStep(GetResultCallback<RealStep> callback) {
        // Answers at once from the stored record and never asks the watch.
        callback.onSuccess(realStep);
    }

    @Override
    public void setRealStepListener(NotifyCallback<RealStep> callback) {
        listener = callback;
    }

    @Override
    public void onWatchDataResponse(IPayload payload) {
        // Other payload types from the same indication source are ignored.
        if (payload instanceof StepHistoryPayload) {
            StepHistoryPayload stepPayload = (StepHistoryPayload) payload;
            realStep = new RealStep();
            realStep.step = stepPayload.hourStep;
            realStep.duration = stepPayload.sportTime;
            if (listener != null) {
                listener.onNotify(realStep);
            }
        }
    }
}
