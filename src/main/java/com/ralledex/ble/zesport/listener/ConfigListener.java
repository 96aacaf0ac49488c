/*
 * Callbacks for a transfer's progress percentage, its error, the watch status reply and the end of
 * writing.
 */
package com.ralledex.ble.zesport.listener;

import com.ralledex.ble.zesport.payload.WatchStatusPayload;

public interface ConfigListener {
    void showProgress(int percentage);

    void onError();

    void onDataResponse(WatchStatusPayload payload);

    void writeEnd();
}
