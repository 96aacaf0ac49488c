/*
 * Contract for a device scanner. scan(true) or scan(false) starts or stops a scan, and found
 * devices collect in a SmartHomeDevice list. Listeners hear about list changes and about scanning
 * starting or stopping; a device filter and a timeout can also be set.
 */
package com.obmedex.app.smarthome;

import android.content.Context;

import java.util.List;

public interface IScanner {
    void  setup(Context context);
    List<SmartHomeDevice> getList();
    void scan(boolean isScan);
    boolean isScanning();
    void registerListener(OnStateChangeListener listener);
    void unRegisterListener(OnStateChangeListener listener);
    void setDeviceFilter(DeviceFilter deviceFilter);

    void setScanTimeout(int timeOut);

    public interface OnStateChangeListener{

        void onDeviceListChanged(IScanner scanner , List<SmartHomeDevice> deviceList);
        void onScanStateChanged(IScanner scanner , boolean isScanning);
    }

    public interface DeviceFilter{
        boolean onFilter(SmartHomeDevice device);
    }
}
