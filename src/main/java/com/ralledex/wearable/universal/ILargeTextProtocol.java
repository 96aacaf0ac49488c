/*
 * Turns large text on the watch on or off and reads the current Boolean state back through a
 * callback.
 */
package com.ralledex.wearable.universal;

import com.ralledex.wearable.universal.callback.GetResultCallback;
import com.ralledex.wearable.universal.callback.SetResultCallback;

/**
 * Large text on the watch.
 */
public interface ILargeTextProtocol extends IWearableProtocol {
    void setLargeText(boolean isEnable, SetResultCallback callback);

    void getLargeText(GetResultCallback<Boolean> callback);
}
