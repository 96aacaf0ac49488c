/*
 * Callbacks for when EPO data is sent, succeeds or fails.
 */
package com.ralledex.ble.zesport.listener;

public interface EpoListener {
    void onSendEpo();

    void onSuccess();

    void onFailed();
}
