/*
 * Drives manual hand setting in steps. unlockTime comes first, then adjustHour or adjustMinute
 * picks the hand. The hand is then turned either by an angle or by starting and stopping
 * continuous rotation, and lockTime ends the session. getAdjustMode reports the current
 * AdjustMode, and the listener hears each change of it.
 */
package com.ralledex.wearable.universal;

import com.ralledex.wearable.universal.callback.GetResultCallback;
import com.ralledex.wearable.universal.callback.NotifyCallback;
import com.ralledex.wearable.universal.callback.SetResultCallback;

/**
 * Manual adjustment of the watch hands: unlock, pick the hand, rotate it, lock again.
 */
public interface IAdjustTimeProtocol extends IWearableProtocol {
    enum AdjustMode {
        NONE,
        HOUR,
        MINUTE
    }

    void unlockTime(SetResultCallback callback);

    void lockTime(SetResultCallback callback);

    void adjustHour(SetResultCallback callback);

    void adjustMinute(SetResultCallback callback);

    void rotateHour(int angle, SetResultCallback callback);

    void startRotateHour(boolean isAuto, SetResultCallback callback);

    void stopRotateHour(SetResultCallback callback);

    void rotateMinute(int angle, SetResultCallback callback);

    void startRotateMinute(boolean isAuto, SetResultCallback callback);

    void stopRotateMinute(SetResultCallback callback);

    void getAdjustMode(GetResultCallback<AdjustMode> callback);

    void setModeAdjustListener(NotifyCallback<AdjustMode> callback);
}
