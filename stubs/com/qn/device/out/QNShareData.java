package com.qn.device.out;

/**
 * Stand-in for the scale vendor's shared measurement (its SDK internals are not served), written from its
 * callers: QNUtils.decodeShareData.
 */
public class QNShareData {
    private String sn;
    private QNScaleData QNScaleData;

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public QNScaleData getQNScaleData() {
        return QNScaleData;
    }

    public void setQNScaleData(QNScaleData QNScaleData) {
        this.QNScaleData = QNScaleData;
    }
}
