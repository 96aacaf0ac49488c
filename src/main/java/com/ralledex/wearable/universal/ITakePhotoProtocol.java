package com.ralledex.wearable.universal;

import com.ralledex.wearable.universal.callback.NotifyCallback;
import com.ralledex.wearable.universal.callback.SetResultCallback;

/**
 * The watch as the phone camera's remote shutter.
 */
public interface ITakePhotoProtocol extends IWearableProtocol {
    void setTakePhotoListener(NotifyCallback<Void> callback);

    void responseTakePhoto(boolean isSuccess, SetResultCallback callback);
}
