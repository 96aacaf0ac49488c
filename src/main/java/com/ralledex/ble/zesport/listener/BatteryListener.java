/*
 * Callback that receives a battery level as an int when it changes.
 */
package com.ralledex.ble.zesport.listener;

public interface BatteryListener {
    void onBatteryChange(int level);
}
