/*
 * Declares device scanning: scan takes a start flag, and registered listeners get the found device
 * list and scan-state changes.
 */
package com.obmedex.app.smarthome.bowsdk.ifs;

import com.obmedex.app.smarthome.bowsdk.bean.BOWBLEDevice;

import java.util.List;

public interface IScanner {

    void scan(boolean start);

    void registerListener(OnScannerListener onScannerListener);

    void unRegisterListener(OnScannerListener onScannerListener);

    interface OnScannerListener {
        void onDeviceListChanged(List<BOWBLEDevice> bleDevices);

        /**
         * The state reuses IConnection.State values.
         */
        void onScanStateChanged(boolean scanning, IConnection.State state);
    }

}
