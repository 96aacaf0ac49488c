/* Stand-in for part of the scale vendor's SDK, whose internals are not served: written from its callers. */
package com.qn.device.out;

/**
 * Stand-in for the scale vendor's firmware update settings (its SDK internals are not served), written from its
 * callers: the WSP connect calls.
 */
public class QNBleOTAConfig {
    private byte[] OTAData;
    private int OTAVer;

    public byte[] getOTAData() {
        return OTAData;
    }

    public int getOTAVer() {
        return OTAVer;
    }
}
