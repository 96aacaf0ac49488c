package com.ralledex.wearable.app.instabug;

import com.ralledex.wearable.IConnection;
import com.ralledex.wearable.bridge.WearableFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * What a bug report carries about the watch: the last connected device, whether it is connected,
 * its firmware version and the paired devices.
 */
public class LogData {
    private static final LogData INSTANCE = new LogData();

    private String lastConnectDevice;
    private String fwVersion;
    private final List<String> pairedDevices = new ArrayList<>();

    public static LogData instance() {
        return INSTANCE;
    }

    public String getLastConnectDevice() {
        return lastConnectDevice;
    }

    public void setLastConnectDevice(String lastConnectDevice) {
        this.lastConnectDevice = lastConnectDevice;
    }

    public String getFwVersion() {
        return fwVersion;
    }

    public void setFwVersion(String fwVersion) {
        this.fwVersion = fwVersion;
    }

    public boolean isConnected() {
        return WearableFactory.instance().getConnection().getState() == IConnection.State.CONNECTED;
    }

    public List<String> getPairedDevices() {
        return pairedDevices;
    }
}
