package com.ralledex.ble.utils;

/**
 * One GATT result for a characteristic, sent on RxBus under the characteristic's UUID.
 * type: 0 read, 1 read failed, 2 written, 3 write failed, 4 notified or indicated,
 * 5 notify could not be enabled. status is the GATT status (0 for success).
 */
public class BleEvent {

    public int status;
    public int type;
    public byte[] bytes;

    public BleEvent(int status, int type, byte[] bytes) {
        this.status = status;
        this.type = type;
        this.bytes = bytes;
    }

    public BleEvent(int status, int type) {
        this(status, type, new byte[0]);
    }
}
