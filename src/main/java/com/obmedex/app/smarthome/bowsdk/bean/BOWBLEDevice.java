package com.obmedex.app.smarthome.bowsdk.bean;

/**
 * A bottle found by a scan, as JS sees it and hands it back to connect.
 */
public class BOWBLEDevice {

    private String name;
    private String mac;
    private int rssi;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }
}
