/*
 * Reads and sets one of two power-off modes: only the hands keep running, or the hands keep
 * running and activity is still tracked.
 */
package com.ralledex.wearable.universal;

import com.ralledex.wearable.universal.callback.GetResultCallback;
import com.ralledex.wearable.universal.callback.SetResultCallback;

/**
 * What keeps running when the watch powers off.
 */
public interface IPowerOffModeProtocol extends IWearableProtocol {
    enum PowerOffMode {
        HANDS_RUNNING,
        HANDS_RUNNING_AND_ACTIVITY_TRACKING
    }

    void getPowerOffMode(GetResultCallback<PowerOffMode> callback);

    void setPowerOffMode(PowerOffMode mode, SetResultCallback callback);
}
