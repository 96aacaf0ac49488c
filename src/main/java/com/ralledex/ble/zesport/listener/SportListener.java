/*
 * Callbacks for sport records read as nested payload lists, or for when none are read.
 */
package com.ralledex.ble.zesport.listener;

import com.ralledex.ble.gatt.IPayload;

import java.util.List;

public interface SportListener {
    void onReadSportData(List<List<IPayload>> payloads);

    void onReadNoneData();
}
