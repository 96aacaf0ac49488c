/* Stand-in for part of the scale vendor's SDK, whose internals are not served: written from its callers. */
package com.qn.device.out;

/**
 * Stand-in for the scale vendor's tape ruler device (its SDK internals are not served), written from its
 * callers: connectRulerDevice.
 */
public class QNBleRulerDevice {
    private String mac;
    private String modeId;
    private String bluetoothName;

    public String getMac() {
        return mac;
    }

    public String getModeId() {
        return modeId;
    }

    public String getBluetoothName() {
        return bluetoothName;
    }
}
