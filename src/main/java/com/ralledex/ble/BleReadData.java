/*
 * Queues reads of one service and characteristic through the shared BleGattSdk, at Normal priority
 * unless a priority is given.
 */
package com.ralledex.ble;

import com.ralledex.ble.sync.BleSyncQueue;

public class BleReadData {
    private BleGattSdk access = BleGattSdk.Companion.getInstance();

    private static final String TAG="BleReadData";
    private String service;
    private String character;

    public BleReadData(String service, String character) {
        this.service = service;
        this.character = character;
    }

    public void read() {
        access.read(service, character, BleSyncQueue.QueuePriority.Normal);
    }

    /**
     * Lets the caller choose the sync-queue priority for this read.
     */
    public void read(BleSyncQueue.QueuePriority p) {
        access.read(service, character, p);
    }
}
