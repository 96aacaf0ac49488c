/*
 * Reads and sets raise-to-wake; the listener receives the Boolean state whenever the watch reports
 * it, apart from the get call's one-off answer.
 */
package com.ralledex.wearable.universal;

import com.ralledex.wearable.universal.callback.GetResultCallback;
import com.ralledex.wearable.universal.callback.NotifyCallback;
import com.ralledex.wearable.universal.callback.SetResultCallback;

/**
 * Wake the screen when the wrist is raised.
 */
public interface IHandUpProtocol extends IWearableProtocol {
    void getEnableHandup(GetResultCallback<Boolean> callback);

    void enableHandup(boolean isEnabled, SetResultCallback callback);

    void setHandupListener(NotifyCallback<Boolean> callback);
}
