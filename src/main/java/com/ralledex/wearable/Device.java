package com.ralledex.wearable;

import android.bluetooth.BluetoothDevice;

/**
 * A device found by a scanner or being connected: its name, its address and, when the scan gave
 * one, its signal strength. The platform device is kept for the connection but never sent to
 * JavaScript.
 */
public class Device {
    private String name;
    private String mac;
    private int rssi;
    private transient BluetoothDevice bluetoothDevice;

    public Device(String name, String mac) {
        this.name = name;
        this.mac = mac;
    }

    public Device(String name, String mac, int rssi) {
        this(name, mac);
        this.rssi = rssi;
    }

    public String getName() {
        return name;
    }

    public String getMac() {
        return mac;
    }

    /**
     * The address the platform connects to; the same value as getMac.
     */
    public String getUuid() {
        return mac;
    }

    public int getRssi() {
        return rssi;
    }

    public BluetoothDevice getBluetoothDevice() {
        return bluetoothDevice;
    }

    public void setBluetoothDevice(BluetoothDevice bluetoothDevice) {
        this.bluetoothDevice = bluetoothDevice;
    }
}
