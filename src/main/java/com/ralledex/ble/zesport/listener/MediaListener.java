/*
 * Receives each MediaProperty payload on the main looper, typed only as a raw IPayload.
 */
package com.ralledex.ble.zesport.listener;

import com.ralledex.ble.gatt.IPayload;

public interface MediaListener {
    void onMediaDataResponse(IPayload payload);
}
