package com.ralledex.wearable.universal;

import com.ralledex.wearable.universal.callback.SetResultCallback;

/**
 * Factory reset of the watch.
 */
public interface IResetProtocol extends IWearableProtocol {
    void reset(SetResultCallback callback);
}
