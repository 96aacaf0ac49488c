package cn.selnorex.bluetoothsdk.interfaces;

import android.bluetooth.BluetoothDevice;

/**
 * Stand-in for the watch vendor's SDK (not served): the devices a BLE scan finds, and its end.
 */
public interface BluetoothScanCallBack {
    void onLeScan(BluetoothDevice device, int rssi);

    void onStopScan(boolean stopped);
}
