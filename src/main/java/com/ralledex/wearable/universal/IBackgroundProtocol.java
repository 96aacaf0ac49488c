/*
 * Reads, writes and listens for the screen background as a single boolean, isWhiteOrBlack. The get
 * and notify callbacks carry that same flag.
 */
package com.ralledex.wearable.universal;

import com.ralledex.wearable.universal.callback.GetResultCallback;
import com.ralledex.wearable.universal.callback.NotifyCallback;
import com.ralledex.wearable.universal.callback.SetResultCallback;

/**
 * Light or dark screen background.
 */
public interface IBackgroundProtocol extends IWearableProtocol {
    void getBackground(GetResultCallback<Boolean> callback);

    void setBackground(boolean isWhiteOrBlack, SetResultCallback callback);

    void setBackgroundListener(NotifyCallback<Boolean> callback);
}
