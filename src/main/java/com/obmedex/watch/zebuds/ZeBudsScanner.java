/*
 * Runs classic Bluetooth discovery and collects nearby devices whose names contain ZeBuds,
 * reporting list and scan-state changes to one listener. scan(true) clears the list, starts
 * discovery and posts a timeout that cancels it after scanTimeout seconds. Each ACTION_FOUND
 * broadcast becomes a Device named with a MAC suffix, then is filtered and deduplicated by address
 * before it is added. The receiver is registered on construction and is removed and restored by
 * the listener methods. Like the connector, it is a lazily created singleton that keeps the first
 * Context.
 */
package com.obmedex.watch.zebuds;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.ParcelUuid;
import android.util.Log;

import com.ralledex.wearable.Device;
import com.ralledex.wearable.IScanner;

import java.util.ArrayList;
import java.util.List;

public class ZeBudsScanner implements IScanner {
    private static final String TAG = ZeBudsScanner.class.getSimpleName();
    /**
     * In seconds; scan multiplies by 1000 for the Handler delay, so the default ends discovery
     * after 30000 ms.
     */
    private static final int DEFAULT_SCAN_TIMEOUT = 30;
    /**
     * Matched case-insensitively against the whole display name; names containing it are dropped.
     */
    private static final String BLE = "ble";
    private static final String DEVICE_FILTER_NAME = "ZeBuds";

    private static volatile ZeBudsScanner zeBudsScanner;
    private BluetoothAdapter bluetoothAdapter;
    private BroadcastReceiver receiver;
    private Context context;
    /**
     * Cleared at the start of each scan(true) and returned as-is by getList, so callers holding it
     * see later clears and additions.
     */
    private ArrayList<Device> deviceArrayList;
    private OnStateChangeListener stateChangeListener;
    private int scanTimeout = DEFAULT_SCAN_TIMEOUT;
    private boolean isScanning = false;
    private Handler scanHandler;
    /**
     * Kept with scanHandler so a new scan can cancel the previous scan's pending timeout before
     * posting its own.
     */
    private Runnable scanTimeoutRunnable;
    private IntentFilter intentFilter;
    private boolean isReceiverRegistered = false;

    /**
     * Only the first call builds the instance and its Context is kept; later calls return it and
     * ignore their argument.
     */
    public static ZeBudsScanner init(Context context) {
        if (zeBudsScanner == null) {
            synchronized (ZeBudsScanner.class) {
                if (zeBudsScanner == null) {
                    zeBudsScanner = new ZeBudsScanner(context);
                }
            }
        }
        return zeBudsScanner;
    }

    public static ZeBudsScanner getInstance() {
        return zeBudsScanner;
    }

    private ZeBudsScanner(Context context) {
        isScanning = false;
        this.context = context;
        this.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        this.deviceArrayList = new ArrayList<>();
        this.receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                    BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    int type = device.getType();
                    String deviceName = device.getName();
                    // The display name is the advertised name plus '#' and the last two MAC octets
                    // without colons: ZeBuds at 00:11:22:33:44:55 becomes ZeBuds#4455. The
                    // substrings rely on getAddress's 17-character colon form.
                    deviceName += "#";

                    String deviceMacAddress = device.getAddress();
                    deviceName += deviceMacAddress.substring(12, 14);
                    deviceName += deviceMacAddress.substring(15, 17);
                    Device deviceItem = new Device(deviceName, deviceMacAddress);
                    deviceItem.setBluetoothDevice(device);

                    Log.d(TAG, "device name: " + deviceName);
                    Log.d(TAG, "deviceMacAddress: " + deviceMacAddress);

                    // The test runs on the suffixed name, so ZeBuds must come from the advertised
                    // part, and 'ble' in any letter case anywhere excludes the device.
                    if (deviceName != null && !deviceName.equals("")
                            && deviceName.contains(DEVICE_FILTER_NAME)
                            && !deviceName.toLowerCase().contains(BLE)) {
                        boolean isContain = false;
                        int size = deviceArrayList.size();
                        for (int i = 0; i < size; i++) {
                            Device tempDeviceItem = deviceArrayList.get(i);
                            // Deduplication is by MAC, so repeated ACTION_FOUND broadcasts for one
                            // device during a scan add it only once.
                            if (device.getAddress().equals(tempDeviceItem.getMac())) {
                                isContain = true;
                                break;
                            }
                        }
                        if (!isContain) {
                            // UUIDs and class are only logged; they do not affect whether the
                            // device is added.
                            ParcelUuid[] uuids = device.getUuids();
                            BluetoothClass bluetoothClass = device.getBluetoothClass();

                            Log.d(TAG, "bluetoothClass: " + bluetoothClass.toString());
                            if (uuids != null) {
                                for (int i = 0; i < uuids.length; i++) {
                                    ParcelUuid uuid = uuids[i];
                                    Log.d(TAG, "uuid: " + uuid.toString());
                                }
                            }

                            deviceArrayList.add(deviceItem);
                            Log.e(TAG, "deviceArrayList-->" + deviceArrayList);
                            // The listener receives the whole list after each single addition.
                            notifyScannedListChange();
                        }
                    }
                }
            }
        };
        intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothDevice.ACTION_FOUND);
        intentFilter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
        context.registerReceiver(this.receiver, intentFilter);
        isReceiverRegistered = true;
    }

    private void notifyScannedListChange() {
        if (this.stateChangeListener != null) {
            this.stateChangeListener.onDeviceListChanged(this, deviceArrayList);
            Log.e(TAG, "---- notifyScannedListChange ---");
        }
    }

    private void notifyScanStatusChange() {
        if (this.stateChangeListener != null) {
            this.stateChangeListener.onScanStateChanged(this, isScanning);
            Log.e(TAG, "---- notifyScanStatusChange ---");
        }
    }

    @Override
    public void scan(boolean isScanning) {
        if (isScanning) {
            // A rescan starts from an empty list; the listener learns of the clear only when the
            // next device is added.
            deviceArrayList.clear();
            bluetoothAdapter.startDiscovery();
            Log.e(TAG, "--- spp scanning ----");
            this.isScanning = true;
            notifyScanStatusChange();

            // Removing the old timeout keeps a restarted scan from being cut short by the previous
            // scan's runnable.
            if (scanHandler != null && scanTimeoutRunnable != null) {
                scanHandler.removeCallbacks(scanTimeoutRunnable);
            }
            // new Handler() binds to the calling thread's Looper, so scan must run on a thread
            // that has one, and the timeout runs there too.
            scanHandler = new Handler();
            scanTimeoutRunnable = new Runnable() {
                @Override
                public void run() {
                    bluetoothAdapter.cancelDiscovery();
                    ZeBudsScanner.this.isScanning = false;
                    notifyScanStatusChange();

                    Log.e(TAG, "--- spp scanning cancelled----");
                }
            };
            // setScanTimeout(10) gives a 10000 ms delay; a timeout of 0 posts with no delay, so
            // discovery is cancelled on the Looper's next pass.
            scanHandler.postDelayed(scanTimeoutRunnable, this.scanTimeout * 1000);
        } else {
            bluetoothAdapter.cancelDiscovery();
            this.isScanning = false;
            notifyScanStatusChange();
        }
    }

    @Override
    public void setScanTimeout(int timeout) {
        // Negative values fall back to 30 seconds while zero is kept; the new value applies from
        // the next scan(true), because a running timeout is already posted.
        this.scanTimeout = timeout < 0 ? DEFAULT_SCAN_TIMEOUT : timeout;
    }

    @Override
    public boolean isScanning() {
        return this.isScanning;
    }

    @Override
    public void setDeviceFilter(DeviceFilter deviceFilter) {
    }

    @Override
    public List<Device> getList() {
        return deviceArrayList;
    }

    @Override
    public void registerListener(OnStateChangeListener listener) {
        // Holds one listener, replaced by each call, and re-registers the receiver if
        // unRegisterListener removed it.
        this.stateChangeListener = listener;
        if (!isReceiverRegistered) {
            this.context.registerReceiver(this.receiver, intentFilter);
            isReceiverRegistered = true;
        }
    }

    @Override
    public void unRegisterListener(OnStateChangeListener listener) {
        this.stateChangeListener = null;
        // After this the scanner receives no ACTION_FOUND broadcasts until a listener is
        // registered again.
        if (isReceiverRegistered) {
            this.context.unregisterReceiver(this.receiver);
            isReceiverRegistered = false;
        }
    }
}
