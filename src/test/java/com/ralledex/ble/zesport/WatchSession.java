/*
 * Test helper that connects a wearable manager to a FakeWatch through Robolectric's Bluetooth
 * shadows and records what callbacks receive. connect does the full bring-up in order: it
 * registers a state listener, starts a scan, advertises the device, connects to the first scanned
 * result, enables notifications, and then initialises the protocol with the firmware string the
 * fake reports under "2A26". Result stores each answer in volatile fields. await idles JsHost
 * until the answer arrives or about 3 s pass, and it returns the Result even on a timeout.
 */
package com.ralledex.ble.zesport;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;

import com.obmedex.app.universal.JsHost;
import com.ralledex.ble.FakeWatch;
import com.ralledex.wearable.BaseWearableManager;
import com.ralledex.wearable.IConnection;
import com.ralledex.wearable.universal.IWearableProtocol;
import com.ralledex.wearable.universal.callback.GetResultCallback;
import com.ralledex.wearable.universal.callback.SetResultCallback;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Test helper: a watch family's manager connected to a FakeWatch, and callbacks that keep what
 * they were given.
 */
public class WatchSession {

    /**
     * A new fake for each session.
     */
    public final FakeWatch watch = new FakeWatch();
    /**
     * Every connection state reported to the listener, in the order it arrived.
     */
    public final List<IConnection.State> states = new ArrayList<>();
    public BaseWearableManager manager;

    public static void enableBluetooth() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    /** Lets the scanner find a device of that name and address. */
    public static void advertise(String name, String address) throws InterruptedException {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        // The name is set on the shadow device so the scanner's name filter can match it.
        shadowOf(device).setName(name);
        // Idles first so that a scan started just before this call has registered its callbacks;
        // the loop below reaches only those callbacks.
        JsHost.idle(150);
        for (ScanCallback callback : shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getScanCallbacks()) {
            // Every registered scan callback receives the device with an RSSI of -50.
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, new ScanResult(device, null, -50, 0));
        }
    }

    /** Scans for the watch, connects to it and starts its notifications. */
    public WatchSession connect(BaseWearableManager manager, String name) throws InterruptedException {
        this.manager = manager;
        manager.getConnection().registerListener((connection, state) -> states.add(state));
        manager.getScanner().scan(true);
        advertise(name, "AA:BB:CC:DD:EE:10");
        // Takes the first scanned device; if nothing was found, get(0) throws.
        manager.getConnection().connect(manager.getScanner().getList().get(0));
        JsHost.idle(100);
        manager.enableBleNotify();
        // 2A26 is the standard GATT Firmware Revision String characteristic; its value in the fake
        // selects the protocol set.
        manager.initProtocol(watch.info.get("2A26"));
        JsHost.idle(100);
        return this;
    }

    public void disconnect() throws InterruptedException {
        manager.getConnection().disconnect();
        JsHost.idle(100);
    }

    public <T extends IWearableProtocol> T protocol(Class<T> type) {
        return manager.getProtocol(type);
    }

    /** Idles until the callback got its answer. */
    public static <T> Result<T> await(Result<T> result) throws InterruptedException {
        // 150 slices of 20 ms make up the 3000 ms limit. On a timeout, done stays false and value
        // and error stay null.
        for (int waited = 0; !result.done && waited < 3000; waited += 20) {
            JsHost.idle(20);
        }
        return result;
    }

    /**
     * One class implements both callback interfaces. A set callback's onSuccess() only marks the
     * call done and leaves value null.
     */
    public static class Result<T> implements GetResultCallback<T>, SetResultCallback {
        public volatile boolean done;
        public volatile T value;
        public volatile String error;

        @Override
        public void onSuccess(T value) {
            this.value = value;
            done = true;
        }

        @Override
        public void onSuccess() {
            done = true;
        }

        @Override
        public void onFailed(int code, String error) {
            // For example, code 257 with an empty message becomes "257 ".
            this.error = code + " " + error;
            done = true;
        }
    }
}
