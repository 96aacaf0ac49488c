/* Stand-in for part of the scale vendor's SDK, whose internals are not served: written from its callers. */
package com.qn.device.out;

import com.qingniu.scale.model.BleScaleData;

/**
 * Stand-in for the scale vendor's measurement result (its SDK internals are not served), written
 * from its callers: a measurement with the device and user it belongs to.
 */
public class QNScaleData {
    private QNBleDevice device;
    private QNUser user;
    private BleScaleData data;

    public void convertData(QNBleDevice device, BleScaleData data, QNUser user) {
        this.device = device;
        this.data = data;
        this.user = user;
    }

    public QNScaleData convertDataWithPhysiqueCalculation(BleScaleData data) {
        this.data = data;
        return this;
    }
}
