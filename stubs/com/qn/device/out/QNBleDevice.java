/* Stand-in for part of the scale vendor's SDK, whose internals are not served: written from its callers. */
package com.qn.device.out;

import android.bluetooth.BluetoothDevice;

import com.qingniu.qnble.scanner.ScanRecord;
import com.qingniu.qnble.scanner.ScanResult;
import com.qingniu.scale.utils.ScaleBleUtils;

/**
 * Stand-in for the scale vendor's scale device (its SDK internals are not served), written from
 * its callers: what a scan tells of a scale. The kind and abilities of a scale come from the
 * vendor's advertising format, which this stand-in does not know, so they stay at their defaults.
 */
public class QNBleDevice {
    private String mac;
    private String name;
    private String bluetoothName;
    private int rssi;
    private String modeId;
    private int deviceType;
    private int category;
    private int defaultAlgorithm;
    private boolean oneToOne;
    private boolean supportWifi;
    private boolean userScale;
    private boolean vaScale;
    private boolean wspScale;
    private boolean lefuScale;
    private boolean specialBroadcast;
    private boolean supportBow;
    private boolean supportEightElectrodes;
    private boolean supportReadDeviceInfo;
    private boolean supportReadSN;
    private boolean supportUpdateIdentifyWeight;
    private boolean supportVisitorResistanceAdjust;

    QNBleDevice init(String mac, String modeId) {
        this.mac = mac;
        this.modeId = modeId;
        return this;
    }

    /**
     * Null unless the advertisement is one of the vendor's scales.
     */
    public QNBleDevice parseBroadcast(BluetoothDevice device, int rssi, byte[] record) {
        ScanResult result = new ScanResult(device, ScanRecord.parseFromBytes(record), rssi);
        if (!ScaleBleUtils.isQNScale(result)) {
            return null;
        }
        this.mac = device.getAddress();
        this.bluetoothName = result.getScanRecord().getDeviceName();
        this.name = bluetoothName;
        this.rssi = rssi;
        this.deviceType = ScaleBleUtils.checkScaleType(result);
        return this;
    }

    public String getMac() {
        return mac;
    }

    public String getName() {
        return name;
    }

    public String getBluetoothName() {
        return bluetoothName;
    }

    public int getRssi() {
        return rssi;
    }

    public String getModeId() {
        return modeId;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public int getCategory() {
        return category;
    }

    public int getDefaultAlgorithm() {
        return defaultAlgorithm;
    }

    public boolean getOneToOne() {
        return oneToOne;
    }

    public boolean isSupportWifi() {
        return supportWifi;
    }

    public boolean isUserScale() {
        return userScale;
    }

    public boolean isVaScale() {
        return vaScale;
    }

    public boolean isWspScale() {
        return wspScale;
    }

    public boolean isLefuScale() {
        return lefuScale;
    }

    public boolean isSpecialBroadcast() {
        return specialBroadcast;
    }

    public boolean isSupportBow() {
        return supportBow;
    }

    public boolean isSupportEightElectrodes() {
        return supportEightElectrodes;
    }

    public boolean isSupportReadDeviceInfo() {
        return supportReadDeviceInfo;
    }

    public boolean isSupportReadSN() {
        return supportReadSN;
    }

    public boolean isSupportUpdateIdentifyWeight() {
        return supportUpdateIdentifyWeight;
    }

    public boolean isSupportVisitorResistanceAdjust() {
        return supportVisitorResistanceAdjust;
    }
}
