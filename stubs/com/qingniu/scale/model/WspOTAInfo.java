/* Stand-in for part of the scale vendor's SDK, whose internals are not served: written from its callers. */
package com.qingniu.scale.model;

/**
 * Stand-in for the scale vendor's firmware update data (its SDK internals are not served), written from its
 * callers: the firmware bytes and version sent to a WSP scale.
 */
public class WspOTAInfo {
    private byte[] OTAData;
    private int OTAVer;

    public void setOTAData(byte[] OTAData) {
        this.OTAData = OTAData;
    }

    public void setOTAVer(int OTAVer) {
        this.OTAVer = OTAVer;
    }
}
