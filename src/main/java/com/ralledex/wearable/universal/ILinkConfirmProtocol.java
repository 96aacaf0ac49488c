/*
 * Sends a link confirmation, which carries no data, and registers a listener for the Boolean the
 * watch reports back.
 */
package com.ralledex.wearable.universal;

import com.ralledex.wearable.universal.callback.NotifyCallback;
import com.ralledex.wearable.universal.callback.SetResultCallback;

/**
 * Confirmation of the link on the watch.
 */
public interface ILinkConfirmProtocol extends IWearableProtocol {
    void sendLinkConfirm(SetResultCallback callback);

    void setLinkConfirmListener(NotifyCallback<Boolean> callback);
}
