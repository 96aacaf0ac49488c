/*
 * Contract for a device scanner: start or stop it with scan, bound a run with a timeout, filter
 * found devices, read the current list, and hear state and list changes through registered
 * listeners. BaseScanner supplies the listener part.
 */
package com.ralledex.wearable;

import java.util.List;

public interface IScanner {
    /**
     * Decides which found devices enter the list.
     */
    interface DeviceFilter {
        boolean onFilter(Device device);
    }

    interface OnStateChangeListener {
        void onScanStateChanged(IScanner scanner, boolean isScanning);

        void onDeviceListChanged(IScanner scanner, List<Device> devices);
    }

    void scan(boolean enable);

    void setScanTimeout(int seconds);

    boolean isScanning();

    void setDeviceFilter(DeviceFilter filter);

    List<Device> getList();

    void registerListener(OnStateChangeListener listener);

    void unRegisterListener(OnStateChangeListener listener);
}
