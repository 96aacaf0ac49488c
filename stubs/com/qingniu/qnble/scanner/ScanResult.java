/* Stand-in for part of the scale vendor's SDK, whose internals are not served: written from its callers. */
package com.qingniu.qnble.scanner;

import android.bluetooth.BluetoothDevice;

/**
 * Stand-in for the scale vendor's scan result (its SDK internals are not served): a device with
 * its advertisement and signal strength.
 */
public class ScanResult {
    private final BluetoothDevice device;
    private final ScanRecord scanRecord;
    private final int rssi;

    public ScanResult(BluetoothDevice device, ScanRecord scanRecord, int rssi) {
        this.device = device;
        this.scanRecord = scanRecord;
        this.rssi = rssi;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public ScanRecord getScanRecord() {
        return scanRecord;
    }

    public int getRssi() {
        return rssi;
    }
}
