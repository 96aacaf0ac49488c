/*
 * Provides a manager whose scanner and connector do nothing. Each getter hands back the same two
 * anonymous instances. Scanning never starts, no device is ever found or connected, and listeners
 * are accepted but never called. enableBleNotify and initProtocol both report true, so callers
 * that check these results carry on as if setup had worked.
 */
package com.obmedex.app.smarthome.empty;

import android.content.Context;

import com.obmedex.app.smarthome.BaseSmartHomeManager;
import com.obmedex.app.smarthome.IConnector;
import com.obmedex.app.smarthome.IScanner;
import com.obmedex.app.smarthome.SmartHomeDevice;

import java.util.List;

public class SmartHomeManager extends BaseSmartHomeManager {
    /**
     * Created with the manager and kept for its lifetime; setup, scan, timeout and filter calls
     * are accepted and dropped.
     */
    private IScanner scanner = new IScanner() {
        @Override
        public void setup(Context context) {

        }

        @Override
        public void scan(boolean scan) {

        }

        @Override
        public void setScanTimeout(int timeoutSeconds) {

        }

        @Override
        public List<SmartHomeDevice> getList() {
            // Returns null, not an empty list, so callers must check for null before iterating.
            return null;
        }

        @Override
        public boolean isScanning() {
            return false;
        }

        @Override
        public void registerListener(OnStateChangeListener listener) {

        }

        @Override
        public void unRegisterListener(OnStateChangeListener listener) {

        }

        @Override
        public void setDeviceFilter(DeviceFilter filter) {

        }
    };
    private IConnector connector = new IConnector() {
        @Override
        public void setup(Context context) {

        }

        @Override
        public boolean isAutoConnect() {
            return false;
        }

        @Override
        public void connect(SmartHomeDevice device) {

        }

        @Override
        public void disconnect() {

        }

        @Override
        public void disconnect(boolean autoReconnect) {

        }

        @Override
        public void reconnect() {

        }

        // Nothing is ever connected here.
        @Override
        public State getState() {
            return State.DISCONNECTED;
        }

        @Override
        public SmartHomeDevice getCurrentDevice() {
            // No device is tracked, so this is null at all times.
            return null;
        }

        @Override
        public void registerListener(OnStateChangeListener listener) {

        }

        @Override
        public void unRegisterListener(OnStateChangeListener listener) {

        }
    };
    @Override
    public IScanner getScanner() {
        return scanner;
    }
    @Override
    public IConnector getConnection() {
        return connector;
    }
    @Override
    public boolean enableBleNotify() {
        return true;
    }
    @Override
    public boolean initProtocol(String protocolOutlineFilePath) {
        return true;
    }
    @Override
    public void release() {

    }
}
