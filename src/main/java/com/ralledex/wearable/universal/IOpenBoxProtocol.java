/*
 * Asks whether the watch has been opened for the first time yet, and marks it opened; setBoxOpen
 * takes no value.
 */
package com.ralledex.wearable.universal;

import com.ralledex.wearable.universal.callback.GetResultCallback;
import com.ralledex.wearable.universal.callback.SetResultCallback;

/**
 * First opening of a new watch.
 */
public interface IOpenBoxProtocol extends IWearableProtocol {
    void isBoxOpened(GetResultCallback<Boolean> callback);

    void setBoxOpen(SetResultCallback callback);
}
