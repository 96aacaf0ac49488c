/*
 * Mutable holder for one scan result, filled through setters; until a setter runs, rssi reads 0
 * and name and address read null, so an unset rssi looks like zero.
 */
package com.solrorex.bowsdk.entity;

/**
 * One device found by a scan, as the BLE services broadcast it.
 */
public class ScanDeviceEntity {

    private int rssi;
    private String deviceName;
    private String deviceAddress;

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceAddress() {
        return deviceAddress;
    }

    public void setDeviceAddress(String deviceAddress) {
        this.deviceAddress = deviceAddress;
    }
}
