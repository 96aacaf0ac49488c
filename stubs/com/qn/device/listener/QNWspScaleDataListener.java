/* Stand-in for part of the scale vendor's SDK, whose internals are not served: written from its callers. */
package com.qn.device.listener;

import com.qn.device.out.QNBleDevice;
import com.qn.device.out.QNUser;

/**
 * Stand-in for the scale vendor's WSP scale listener (its SDK internals are not served), with the callbacks
 * its callers implement or call.
 */
public interface QNWspScaleDataListener extends QNScaleDataListener {
    String wspGetLastDataHmac(QNBleDevice device, QNUser user);

    void wspRegisterUserComplete(QNBleDevice device, QNUser user);

    void wspLocationSyncStatus(QNBleDevice device, boolean isSuccess);

    void readSnComplete(QNBleDevice device, String sn);

    void wspReadSnComplete(QNBleDevice device, String sn);

    void wspRestoreFactorySettings(QNBleDevice device, boolean isSuccess);
}
