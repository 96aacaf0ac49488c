/*
 * Callback for a decoded watch payload, passed as a raw IPayload.
 */
package com.ralledex.ble.zesport.listener;

import com.ralledex.ble.gatt.IPayload;

public interface WatchListener {
    void onWatchDataResponse(IPayload payload);
}
