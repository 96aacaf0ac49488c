/*
 * Runs timed Bluetooth LE scans as a lazily created singleton and keeps a deduplicated device list
 * sorted by signal strength. scan needs a scanner from init, and init is retried on each call when
 * a context is stored. scan(true) schedules an automatic stop after scanTimeout seconds, clears
 * the list and starts scanning 100 ms later on the main looper. Results pass from scanCallback
 * through addDevice, which applies the optional DeviceFilter and notifies listeners. Scan-state
 * changes reach the same listeners through setScanState.
 */
package com.ralledex.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ralledex.wearable.Device;
import com.ralledex.wearable.IScanner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BleScanner implements IScanner {

    private static final String TAG = "BleScanner";

    private boolean isScanning = false;
    private Set<OnStateChangeListener> listeners = new HashSet<>();
    /**
     * Value is in seconds, and scan multiplies it by 1000 when scheduling stopScanRunnable, so the
     * default 10 gives 10000 ms.
     */
    private int scanTimeout = 10; // s
    private List<Device> deviceList = new ArrayList<>();

    private BluetoothLeScanner scanner;

    private DeviceFilter filter = null;

    /**
     * Posted with a delay as the automatic timeout; scan(true) removes any pending copy first, so
     * only one is pending.
     */
    private Runnable stopScanRunnable = () -> {
        scan(false);
    };

    private static BleScanner instance = null;

    private Context mcontext = null;

    public static BleScanner getInstance() {
        if (instance == null) {
            instance = new BleScanner();
        }
        return instance;
    }

    /**
     * Stores the context for later retries. Returns true only when an LE scanner was obtained; a
     * missing manager, adapter or scanner gives false.
     */
    public boolean init(Context context) {
        this.mcontext = context;

        BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        if (bluetoothManager == null) {
            return false;
        }

        BluetoothAdapter adapter = bluetoothManager.getAdapter();
        if (adapter == null) {
            return false;
        }

        scanner = adapter.getBluetoothLeScanner();
        return scanner != null;
    }

    @Override
    public void setDeviceFilter(DeviceFilter filter) {
        this.filter = filter;
    }


    @Override
    synchronized
    public void scan(boolean enabel) {
        // A failed or skipped init is retried here using the stored context.
        if (scanner == null && mcontext != null) {
            init(mcontext);
        }

        try {
            if (scanner != null) {
                if (enabel) {
                    // Cancelling the old timeout first gives every new scan the full timeout.
                    removeCallbacks(stopScanRunnable);
                    runOnUiThread(stopScanRunnable, scanTimeout * 1000);
                    clearDevices();
                    setScanState(true);
                    // Any earlier scan on the same callback is stopped, and the new one starts 100
                    // ms later. If startScan throws, the timeout is cancelled and the state is
                    // reset.
                    scanner.stopScan(scanCallback);
                    handler.postDelayed(() -> {
                        try {
                            scanner.startScan(scanCallback);
                        } catch (Exception e1) {
                            e1.printStackTrace();
                            removeCallbacks(stopScanRunnable);
                            setScanState(false);
                        }
                    }, 100L);
                } else {
                    // Stopping is skipped when not scanning, so listeners see no repeated state
                    // change.
                    if (isScanning) {
                        removeCallbacks(stopScanRunnable);
                        setScanState(false);
                        scanner.stopScan(scanCallback);
                    }
                }
            }
        } catch (Exception e) {
            // Any exception while starting or stopping cancels the timeout and marks scanning as
            // stopped.
            removeCallbacks(stopScanRunnable);
            setScanState(false);
        }
    }

    @Override
    public void setScanTimeout(int sec) {
        scanTimeout = sec;
    }

    @Override
    public boolean isScanning() {
        return isScanning;
    }

    @Override
    public List<Device> getList() {
        // Returns the live list, which later scans clear and re-sort.
        return deviceList;
    }

    @Override
    public void registerListener(OnStateChangeListener listener) {
        listeners.add(listener);
    }

    @Override
    public void unRegisterListener(OnStateChangeListener listener) {
        listeners.remove(listener);
    }

    /**
     * Listeners are called only when the state actually changes.
     */
    private void setScanState(boolean enable) {
        if (isScanning == enable) {
            return;
        }
        isScanning = enable;
        for (OnStateChangeListener listener : listeners) {
            listener.onScanStateChanged(this, enable);
        }
    }

    /**
     * Adds to the same set as registerListener, so adding a listener twice has no effect.
     */
    public void addListener(OnStateChangeListener listener) {
        listeners.add(listener);
    }

    public void removeListener(OnStateChangeListener listener) {
        listeners.remove(listener);
    }

    private void clearDevices() {
        deviceList.clear();
        notifyOnDeviceListChanged();
    }

    private void addDevice(Device dev) {
        // Duplicates are found with Device.equals, and the filter runs only for devices not yet
        // listed.
        if (!deviceList.contains(dev)) {
            if (filter != null && !filter.onFilter(dev)) {
                return;
            }
            deviceList.add(dev);
            // Sorted by descending RSSI: comparing -40 with -70 gives -70 - (-40) = -30, so -40
            // sorts first.
            Collections.sort(deviceList,
                    (device, device2) -> device2.getRssi() - device.getRssi());
            notifyOnDeviceListChanged();
        }
    }

    private void notifyOnDeviceListChanged() {
        for (OnStateChangeListener listener : listeners) {
            listener.onDeviceListChanged(this, deviceList);
        }
    }

    private ScanCallback scanCallback = new ScanCallback() {

        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            Log.d(TAG, String.format("onScanResult callbackType=%d, result=%s", callbackType, result.toString()));
            BluetoothDevice device = result.getDevice();
            // Each result builds a new Device from name, address and RSSI. If it equals a listed
            // device it is ignored, so the stored RSSI is not updated.
            addDevice(new Device(device.getName(), device.getAddress(), result.getRssi()));
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            // Batch results are only logged and never added to the list.
            Log.d(TAG, String.format("onBatchScanResults results=%s", results));
        }

        @Override
        public void onScanFailed(int errorCode) {
            Log.d(TAG, String.format("onScanFailed errorCode=%d", errorCode));
            // A failure marks scanning as stopped but leaves the timeout pending. When the timeout
            // fires, scan(false) does nothing because isScanning is already false.
            setScanState(false);
        }
    };


    /**
     * Bound to the main looper, so the timeout and the delayed start run on the UI thread whatever
     * thread called scan.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private void runOnUiThread(Runnable task, long delayMilliseconds) {
        handler.postDelayed(task, delayMilliseconds);
    }

    private void removeCallbacks(Runnable task) {
        handler.removeCallbacks(task);
    }


}
