/*
 * Reads and sets the ring and vibration flags for alerts, and notifies a listener with the pair.
 * Its nested RemindMode is a two-flag class, distinct from the package-level RemindMode enum that
 * other protocols use.
 */
package com.ralledex.wearable.universal;

import com.ralledex.wearable.universal.callback.GetResultCallback;
import com.ralledex.wearable.universal.callback.NotifyCallback;
import com.ralledex.wearable.universal.callback.SetResultCallback;

/**
 * Ring and vibration of the watch's alerts.
 */
public interface IRemindModeProtocol extends IWearableProtocol {
    class RemindMode {
        public boolean isRingEnable;
        public boolean isVibrationEnable;
    }

    void getRemindMode(GetResultCallback<RemindMode> callback);

    void setRemindMode(boolean isRingEnable, boolean isVibrationEnable, SetResultCallback callback);

    void setRemindModeListener(NotifyCallback<RemindMode> callback);
}
