/*
 * Reads and sets whether the watch is worn on the left hand; the listener receives the Boolean
 * state whenever the watch reports a change.
 */
package com.ralledex.wearable.universal;

import com.ralledex.wearable.universal.callback.GetResultCallback;
import com.ralledex.wearable.universal.callback.NotifyCallback;
import com.ralledex.wearable.universal.callback.SetResultCallback;

/**
 * Whether the watch is worn on the left hand.
 */
public interface ILeftHandProtocol extends IWearableProtocol {
    void getEnableLeftHand(GetResultCallback<Boolean> callback);

    void enableLeftHand(boolean isEnabled, SetResultCallback callback);

    void setLeftHandListener(NotifyCallback<Boolean> callback);
}
