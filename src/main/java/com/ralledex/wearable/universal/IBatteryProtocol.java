/*
 * Battery level as an Integer, read once through a callback or pushed to a listener.
 */
package com.ralledex.wearable.universal;

import com.ralledex.wearable.universal.callback.GetResultCallback;
import com.ralledex.wearable.universal.callback.NotifyCallback;

/**
 * Battery level in percent.
 */
public interface IBatteryProtocol extends IWearableProtocol {
    void getBattery(GetResultCallback<Integer> callback);

    void setBatteryListener(NotifyCallback<Integer> callback);
}
