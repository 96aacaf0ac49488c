package com.obmedex.app.smarthome;

/**
 * A smart-home device as the scanner finds it and JavaScript hands it back: name, MAC address and
 * signal strength. The no-argument constructor is for JSON conversion.
 */
public class SmartHomeDevice {
    private String name;
    private String mac;
    private int rssi;

    public SmartHomeDevice() {
    }

    public SmartHomeDevice(String name, String mac) {
        this.name = name;
        this.mac = mac;
    }

    public SmartHomeDevice(String name, String mac, int rssi) {
        this(name, mac);
        this.rssi = rssi;
    }

    public String getName() {
        return name;
    }

    public String getMac() {
        return mac;
    }

    public int getRssi() {
        return rssi;
    }
}
