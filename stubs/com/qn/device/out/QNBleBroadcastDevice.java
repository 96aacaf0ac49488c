/* Stand-in for part of the scale vendor's SDK, whose internals are not served: written from its callers. */
package com.qn.device.out;

import android.content.Context;

import com.qingniu.qnble.scanner.ScanResult;

/**
 * Stand-in for the scale vendor's broadcast scale (its SDK internals are not served): the device
 * a broadcast scale's advertisement names.
 */
public class QNBleBroadcastDevice {
    private String mac;
    private String name;
    private int rssi;

    void buildData(Context context, ScanResult result) {
        mac = result.getDevice().getAddress();
        name = result.getScanRecord().getDeviceName();
        rssi = result.getRssi();
    }

    public String getMac() {
        return mac;
    }
}
