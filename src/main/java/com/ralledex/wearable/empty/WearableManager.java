/*
 * No-op implementation of BaseWearableManager. Protocol setup and BLE notify report success, while
 * the scanner and connection it returns do nothing and report an idle, empty state. initProtocol
 * accepts any brandId and returns true. getScanner and getConnection return the same instance on
 * every call, each created once per manager.
 */
package com.ralledex.wearable.empty;

import android.bluetooth.BluetoothDevice;

import com.ralledex.wearable.BaseWearableManager;
import com.ralledex.wearable.Device;
import com.ralledex.wearable.IConnection;
import com.ralledex.wearable.IScanner;

import java.util.Collections;
import java.util.List;

public class WearableManager extends BaseWearableManager {
    @Override
    public boolean initProtocol(String brandId) {
        return true;
    }

    /**
     * Scanner stub: getList returns the shared immutable empty list, so callers cannot add to it,
     * and isScanning is always false. scan, listener registration, the device filter and the
     * timeout are ignored, so listeners never receive callbacks.
     */
    private IScanner scanner = new IScanner() {
        @Override
        public List<Device> getList() {
            return Collections.emptyList();
        }

        @Override
        public void scan(boolean enabled) {

        }

        @Override
        public void registerListener(OnStateChangeListener listener) {

        }

        @Override
        public void unRegisterListener(OnStateChangeListener listener) {

        }

        @Override
        public void setDeviceFilter(DeviceFilter deviceFilter) {

        }

        @Override
        public boolean isScanning() {
            return false;
        }

        @Override
        public void setScanTimeout(int delayInSeconds) {

        }
    };

    @Override
    public IScanner getScanner() {
        return scanner;
    }

    /**
     * Connection stub: getCurrentDevice and getState return null, so callers need null checks.
     * isAutoConnect and isSppConnected return false, and connect, reconnect, both disconnects and
     * the SPP calls do nothing.
     */
    private IConnection connection = new IConnection() {

        @Override
        public void connect(Device device) {

        }

        @Override
        public void reconnect() {

        }

        @Override
        public void disconnect(boolean permanent) {

        }

        @Override
        public void disconnect() {

        }

        @Override
        public boolean isAutoConnect() {
            return false;
        }

        @Override
        public Device getCurrentDevice() {
            return null;
        }

        @Override
        public State getState() {
            return null;
        }

        @Override
        public void registerListener(OnStateChangeListener listener) {

        }

        @Override
        public void unRegisterListener(OnStateChangeListener listener) {

        }

        @Override
        public void connectSpp(BluetoothDevice device) {

        }

        @Override
        public void disconnectSpp(BluetoothDevice device) {

        }

        @Override
        public boolean isSppConnected() {
            return false;
        }
    };

    @Override
    public IConnection getConnection() {
        return connection;
    }

    /**
     * Reports success without changing any state.
     */
    @Override
    public boolean enableBleNotify() {
        return true;
    }
}
