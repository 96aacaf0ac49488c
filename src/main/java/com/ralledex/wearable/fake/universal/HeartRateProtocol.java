/*
 * Keeps one heart-rate timer and one alert setting in memory and exposes them through get and set
 * calls, each answering via Delay.oneSecond. Setters write fields of the same timer and alert
 * objects that the getters return, so a result a caller already holds reflects later changes. The
 * range configs are fixed values built fresh on each call.
 */
package com.ralledex.wearable.fake.universal;

import com.google.common.collect.Lists;
import com.ralledex.wearable.fake.util.Delay;
import com.ralledex.wearable.universal.IHeartRateProtocol;
import com.ralledex.wearable.universal.RangeConfig;
import com.ralledex.wearable.universal.callback.GetResultCallback;
import com.ralledex.wearable.universal.callback.SetResultCallback;

public class HeartRateProtocol implements IHeartRateProtocol {

    private HeartRateTimer timer = new HeartRateTimer();
    private HeartRateAlert alert = new HeartRateAlert();

    @Override
    public void getTimer(GetResultCallback<HeartRateTimer> callback) {
        Delay.oneSecond(() -> callback.onSuccess(timer));
    }

    @Override
    public void setTimer(boolean isEnable, int interval, SetResultCallback callback) {
        // The new values land only when the deferred task runs, just before onSuccess is reported.
        Delay.oneSecond(() -> {
            timer.interval = interval;
            timer.isEnable = isEnable;
            callback.onSuccess();
        });
    }

    @Override
    public RangeConfig getTimerIntervalConfig() {
        // Lists the discrete interval choices 1, 2, 3 and 100, rather than a range with a step.
        return new RangeConfig(Lists.newArrayList(1, 2, 3, 100));
    }

    @Override
    public void getAlert(GetResultCallback<HeartRateAlert> callback) {
        Delay.oneSecond(() -> callback.onSuccess(alert));
    }

    @Override
    public void setAlert(boolean isEnable, int min, int max, SetResultCallback callback) {
        Delay.oneSecond(() -> {
            alert.isEnable = isEnable;
            alert.minRate = min;
            alert.maxRate = max;
            callback.onSuccess();
        });
    }

    @Override
    public RangeConfig getAlertMinConfig() {
        // Built from the three values 0, 100 and 1; the max config below uses the same three.
        return new RangeConfig(0, 100, 1);
    }

    @Override
    public RangeConfig getAlertMaxConfig() {
        return new RangeConfig(0, 100, 1);
    }

    @Override
    public void setHeartRateListener(OnValueChangeListener listener) {
        // A null listener is ignored. Otherwise the listener gets one deferred report, alert first
        // and then timer, and it is not kept.
        if (listener == null) {
            return;
        }

        Delay.oneSecond(() -> {
            listener.onAlertChanged(alert);
            listener.onTimerChanged(timer);
        });
    }
}
