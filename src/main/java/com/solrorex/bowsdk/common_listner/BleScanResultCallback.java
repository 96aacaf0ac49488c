/*
 * Receives scan outcomes: each found device as a ScanDeviceEntity, an int failure code, or a
 * reconnect-scan match.
 */
package com.solrorex.bowsdk.common_listner;

import com.solrorex.bowsdk.entity.ScanDeviceEntity;

public interface BleScanResultCallback {
    void scanResult(ScanDeviceEntity scanDeviceEntity);
    void scanFailed(int code);
    void scanReConnectResult(ScanDeviceEntity scanDeviceEntity);
}
