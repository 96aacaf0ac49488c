package com.ralledex.ble.sync;

/**
 * Told when a queued action could not run or got no GATT callback in time.
 */
public interface BleActionListener<T extends BleSyncAction> {
    void onFail(T action);
}
