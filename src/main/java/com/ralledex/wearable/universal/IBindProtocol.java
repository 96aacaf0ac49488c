package com.ralledex.wearable.universal;

import com.ralledex.wearable.universal.callback.SetResultCallback;

/**
 * Binding the watch to the phone.
 */
public interface IBindProtocol extends IWearableProtocol {
    void startQrBind(SetResultCallback callback);

    void endBind(SetResultCallback callback);
}
