/*
 * Reads and sets the watch's activity-tracking switch, each answer arriving through a callback
 * instead of a return value.
 */
package com.ralledex.wearable.universal;

import com.ralledex.wearable.universal.callback.GetResultCallback;
import com.ralledex.wearable.universal.callback.SetResultCallback;

/**
 * Switches the watch's activity tracking on or off.
 */
public interface IActivityTrackingProtocol extends IWearableProtocol {
    void getEnableActivityTracking(GetResultCallback<Boolean> callback);

    void enableActivityTracking(boolean enable, SetResultCallback callback);
}
