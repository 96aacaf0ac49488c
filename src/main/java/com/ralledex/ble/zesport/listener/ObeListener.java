/*
 * Callback that receives a boolean status whenever it changes.
 */
package com.ralledex.ble.zesport.listener;

public interface ObeListener {
    void onObeChange(boolean status);
}
