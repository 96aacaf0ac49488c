/*
 * Queues writes to one service and characteristic through the shared BleGattSdk. Every overload
 * ends in the byte-array write with a queue priority, which defaults to Normal.
 */
package com.ralledex.ble;

import com.ralledex.ble.sync.BleSyncQueue;

public class BleWriteData {
    private BleGattSdk access = BleGattSdk.Companion.getInstance();

    private static final String TAG="BleWriteData";
    private String service;
    private String character;

    public BleWriteData(String service, String character) {
        this.service = service;
        this.character = character;
    }

    public void write(byte[] value) {
        write(value, BleSyncQueue.QueuePriority.Normal);
    }

    public void write(byte[] value, BleSyncQueue.QueuePriority p) {
        access.write(service, character, value, p);
    }

    public void write(String value) {
        write(value, BleSyncQueue.QueuePriority.Normal);
    }

    public void write(String value, BleSyncQueue.QueuePriority p) {
        // Strings are encoded with the platform default charset via getBytes() before queuing.
        write(value.getBytes(), p);
    }
}
