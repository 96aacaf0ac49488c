/*
 * Reads and sets metric versus imperial as one Boolean, with true for metric in setUnit, and
 * notifies a listener with the same flag.
 */
package com.ralledex.wearable.universal;

import com.ralledex.wearable.universal.callback.GetResultCallback;
import com.ralledex.wearable.universal.callback.NotifyCallback;
import com.ralledex.wearable.universal.callback.SetResultCallback;

/**
 * Metric or imperial units.
 */
public interface IUnitProtocol extends IWearableProtocol {
    void getUnit(GetResultCallback<Boolean> callback);

    void setUnit(boolean isMetric, SetResultCallback callback);

    void setUnitListener(NotifyCallback<Boolean> callback);
}
