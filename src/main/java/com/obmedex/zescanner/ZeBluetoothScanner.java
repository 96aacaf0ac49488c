/*
 * Singleton BLE scanner that runs an Android LE scan for a limited time and turns each result into
 * a Device. Devices accepted by the optional DeviceFilter are kept in a list ordered by signal
 * strength where the API level allows. Scan-state and list changes are reported to registered
 * listeners. scan(true) clears the list, schedules an automatic scan(false) after scanTimeout
 * seconds on a main-thread Handler and starts scanning. Results then flow from scanCallback into
 * addDevice.
 */
package com.obmedex.zescanner;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.ralledex.wearable.Device;
import com.ralledex.wearable.IScanner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * IScanner implementation based on the Android BLE scanner.
 *
 */
public class ZeBluetoothScanner implements IScanner {
    private static final String TAG = "ZeBluetoothScanner";
    /**
     * Marked volatile so the double-checked locking in getInstance never hands out a partly built
     * object.
     */
    private static volatile ZeBluetoothScanner instance;

    private BluetoothAdapter adapter;
    private BluetoothLeScanner scanner;
    private boolean isScanning = false;
    private DeviceFilter filter;
    private Handler handler;
    private Set<OnStateChangeListener> listeners;
    private List<Device> deviceList;
    /**
     * Maps each device to its absolute RSSI and is used only to order deviceList; clearDevices
     * empties it together with the list.
     */
    private Map<Device, Integer> deviceMap;
    /**
     * Scan duration in seconds, 10 by default.
     */
    private int scanTimeout;

    public static ZeBluetoothScanner getInstance() {
        if (instance == null) {
            synchronized (ZeBluetoothScanner.class) {
                if (instance == null) {
                    instance = new ZeBluetoothScanner();
                }
            }
        }
        return instance;
    }

    private ZeBluetoothScanner() {
        // Refuses a second construction, for example through reflection, once the singleton
        // exists.
        if (instance != null) {
            throw new RuntimeException("Use getInstance() method to get the single instance of this class.");
        }

        handler = new android.os.Handler(Looper.getMainLooper());
        listeners = new HashSet<>();
        deviceList = new ArrayList<>();
        scanTimeout = 10;
        deviceMap = new HashMap<>();
    }

    /**
     * Start the scanning, needs ZeBluetoothScanner.adapter, ZeBluetoothScanner.scanCallback
     *
     * @param start : Start scan and stop scan args
     */
    @Override
    public void scan(boolean start) {
        if (adapter == null) {
            adapter = BluetoothAdapter.getDefaultAdapter();
        }

        // With Bluetooth off, no scan is started, and listeners see isScanning go false only if it
        // was true.
        if (!adapter.isEnabled()) {
            setScanState(false);
            return;
        }

        if (scanner == null) {
            scanner = adapter.getBluetoothLeScanner();
        }

        if (start) {
            // Clears every pending callback on this handler, including an earlier timeout and
            // delayed list notifications from addDevice. This keeps an old timeout from cutting
            // the new scan short.
            handler.removeCallbacksAndMessages(null);
            // The delay is in milliseconds: the default 10 s posts scan(false) after 10000 ms, and
            // a timeout of 0 stops the scan on the next pass of the main loop.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scan(false);
                }
            }, scanTimeout * 1000);
            clearDevices();
            setScanState(true);

            // No ScanFilter is given, so every advertiser is reported and selection happens in
            // addDevice through the DeviceFilter.
            ArrayList<ScanFilter> scanFilterList = new ArrayList<>();
            ScanSettings scanSettings = new ScanSettings.Builder()
                    .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                    .build();
            scanner.startScan(scanFilterList, scanSettings, scanCallback);

        } else {
            setScanState(false);
            // A manual stop leaves the timeout posted. When it later fires, setScanState ignores
            // the unchanged state.
            scanner.stopScan(scanCallback);
        }
    }

    @Override
    public void setScanTimeout(int timeout) {
        // Negative values clamp to 0. The new value takes effect at the next scan(true).
        if (timeout < 0) {
            timeout = 0;
        }
        scanTimeout = timeout;
    }

    /**
     * Get if the scanner is scanning or not.
     *
     * @return Scanner is scanning or not
     */
    @Override
    public boolean isScanning() {
        return isScanning;
    }

    /**
     * Get the scan list.
     *
     * @return The list of devices scanned
     */
    @Override
    public List<Device> getList() {
        // Returns the live field. On API 24 and up, addDevice replaces the field with a new list,
        // so a reference obtained earlier does not see later additions.
        return deviceList;
    }

    /**
     * Register scanner listener.
     *
     * @param listener : Scanning status callback
     */
    @Override
    public void registerListener(OnStateChangeListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    /**
     * Unregister scanner listener.
     *
     * @param listener : Scanning status callback
     */
    @Override
    public void unRegisterListener(OnStateChangeListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    /**
     * Filter device.
     *
     * @param filter ：decides which scanned devices are kept
     */
    @Override
    public void setDeviceFilter(DeviceFilter filter) {
        // Null is ignored, so once a filter is set it stays in place.
        if (filter != null) {
            this.filter = filter;
        }
    }

    /**
     * Callback for scan
     */
    private ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            BluetoothDevice bDevice = result.getDevice();
            // A new Device is built for every result. addDevice drops repeated sightings only as
            // far as Device equality recognises them as the same device.
            Device device = new Device(bDevice.getName(), bDevice.getAddress());
            addDevice(device, result.getRssi());
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
        }

        @Override
        public void onScanFailed(int errorCode) {
            // A failed scan only resets the state; the scan is not retried.
            setScanState(false);
        }
    };

    /**
     * Clear device list.
     */
    private void clearDevices() {
        deviceList.clear();
        deviceMap.clear();
        // Listeners receive the emptied list immediately.
        notifyOnDeviceListChanged();
    }

    /**
     * Add device to list, sorted by signal strength where supported.
     *
     * @param device : The device scanned
     * @param rssi : The signal strength of the device
     */
    private void addDevice(Device device, int rssi) {
        // Only the first sighting of a device counts, so a device keeps the RSSI it had when first
        // seen.
        if (!deviceList.contains(device)) {
            if (filter != null && !filter.onFilter(device)) {
                return;
            }

            // Storing the absolute value makes ascending order strongest-first: -45 becomes 45 and
            // -80 becomes 80, so 45 sorts ahead.
            deviceMap.put(device, Math.abs(rssi));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Map<Device, Integer> map = deviceMap.entrySet().stream().sorted(Map.Entry.comparingByValue())
                        .collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue, (oldValue, newValue) -> newValue, LinkedHashMap::new));
                // The LinkedHashMap preserves the sorted order when its keys are copied into the
                // new list. The merge function never runs because the map keys are already unique.
                deviceList = new ArrayList<Device>(map.keySet());
            } else {
                // Below API 24, devices stay in arrival order.
                deviceList.add(device);
            }
            // Each accepted device schedules its own notification one second later, which passes
            // whatever deviceList holds at that moment. A new scan(true) cancels any notifications
            // still pending.
            handler.postDelayed(() -> {
                notifyOnDeviceListChanged();
            }, 1000L);
        }
    }

    /**
     * Change the state of the scanner：Scanning or not
     */
    private void setScanState(boolean isScanning) {
        // Listeners are told only about real transitions.
        if (this.isScanning == isScanning) {
            return;
        }
        this.isScanning = isScanning;
        for (OnStateChangeListener listener : listeners) {
            listener.onScanStateChanged(this, isScanning);
        }
    }

    /**
     * Notify the listeners that the device list has changed
     */
    private void notifyOnDeviceListChanged() {
        for (OnStateChangeListener listener : listeners) {
            listener.onDeviceListChanged(this, deviceList);
        }
    }
}
