/* Stand-in for part of the scale vendor's SDK, whose internals are not served: written from its callers. */
package com.qn.device.out;

import com.qingniu.qnble.scanner.ScanResult;

/**
 * Stand-in for the scale vendor's kitchen scale (its SDK internals are not served): the device a
 * kitchen scale's advertisement names.
 */
public class QNBleKitchenDevice {
    private String mac;
    private String name;
    private boolean bluetoothScale;

    void buildData(ScanResult result, boolean bluetoothScale) {
        mac = result.getDevice().getAddress();
        name = result.getScanRecord().getDeviceName();
        this.bluetoothScale = bluetoothScale;
    }

    public String getMac() {
        return mac;
    }
}
