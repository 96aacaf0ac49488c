/*
 * Callback for a decoded setting payload, passed as a raw IPayload.
 */
package com.ralledex.ble.zesport.listener;

import com.ralledex.ble.gatt.IPayload;

public interface SettingListener {
    void onSettingDataResponse(IPayload payload);
}
