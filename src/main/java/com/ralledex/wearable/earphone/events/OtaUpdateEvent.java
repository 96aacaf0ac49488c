/*
 * Event pairing an OtaStatus stage with an int total data size. Both are set only by the
 * constructor and read through getters, with no checks on either value.
 */
package com.ralledex.wearable.earphone.events;

import com.ralledex.wearable.earphone.OtaStatus;

public class OtaUpdateEvent {
    private OtaStatus otaStatus;
    private int totalDataSize;

    public OtaUpdateEvent(OtaStatus otaStatus, int totalDataSize) {
        this.otaStatus = otaStatus;
        this.totalDataSize = totalDataSize;
    }

    public OtaStatus getOtaStatus() {
        return otaStatus;
    }

    public int getTotalDataSize() {
        return totalDataSize;
    }
}
