/* Stand-in for part of the scale vendor's SDK, whose internals are not served: written from its callers. */
package com.qn.device.out;

/**
 * Stand-in for the scale vendor's shared measurement (its SDK internals are not served), written from its
 * callers: QNUtils.decodeShareData.
 */
public class QNShareData {
    private String sn;
    private QNScaleData QNScaleData;

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setQNScaleData(QNScaleData QNScaleData) {
        this.QNScaleData = QNScaleData;
    }
}
