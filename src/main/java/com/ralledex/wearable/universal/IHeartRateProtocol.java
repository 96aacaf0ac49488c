/*
 * Reads and writes two heart rate settings, the periodic measuring timer and the min/max alert,
 * and reports their allowed values as RangeConfig objects a caller can check before setting. Timer
 * and alert changes reported by the watch both reach one OnValueChangeListener.
 */
package com.ralledex.wearable.universal;

import com.ralledex.wearable.universal.callback.GetResultCallback;
import com.ralledex.wearable.universal.callback.SetResultCallback;

/**
 * Timed heart rate measuring and the heart rate alert, with the ranges the device accepts.
 */
public interface IHeartRateProtocol extends IWearableProtocol {
    class HeartRateTimer {
        public boolean isEnable;
        public int interval;
    }

    class HeartRateAlert {
        public boolean isEnable;
        public int minRate;
        public int maxRate;
    }

    interface OnValueChangeListener {
        void onTimerChanged(HeartRateTimer timer);

        void onAlertChanged(HeartRateAlert alert);
    }

    void getTimer(GetResultCallback<HeartRateTimer> callback);

    void setTimer(boolean isEnable, int interval, SetResultCallback callback);

    /**
     * Synchronous; the RangeConfig holds either min, max and a step, or a list of allowed values.
     */
    RangeConfig getTimerIntervalConfig();

    void getAlert(GetResultCallback<HeartRateAlert> callback);

    void setAlert(boolean isEnable, int min, int max, SetResultCallback callback);

    RangeConfig getAlertMinConfig();

    RangeConfig getAlertMaxConfig();

    void setHeartRateListener(OnValueChangeListener listener);
}
