/*
 * Supplies a manager that does nothing: its scanner, connection and drink-event objects accept
 * every call and ignore it, so callers get non-null objects whose calls have no effect. Each of
 * the three objects is built once per manager, and each getter returns that same instance on every
 * call. Registered listeners are never called back, and getState yields an empty string.
 */
package com.obmedex.app.smarthome.bowsdk.empty;

import com.obmedex.app.smarthome.bowsdk.BaseBowBleManager;
import com.obmedex.app.smarthome.bowsdk.bean.BOWBLEDevice;
import com.obmedex.app.smarthome.bowsdk.ifs.IConnection;
import com.obmedex.app.smarthome.bowsdk.ifs.IMyBottleRealDrinkEvent;
import com.obmedex.app.smarthome.bowsdk.ifs.IScanner;

public class BowBleManager extends BaseBowBleManager {


    /**
     * Built once with the manager; scan and both listener methods return at once without touching
     * Bluetooth.
     */
    private IScanner scanner = new IScanner() {
        @Override
        public void scan(boolean start) {
        }

        @Override
        public void registerListener(OnScannerListener onScannerListener) {
        }

        @Override
        public void unRegisterListener(OnScannerListener onScannerListener) {
        }
    };

    private IConnection connection = new IConnection() {

        @Override
        public void connect(BOWBLEDevice device) {
        }

        @Override
        public void registerListener(OnBleStateChangeListener onBleStateChangeListener) {
        }

        @Override
        public void unRegisterListener(OnBleStateChangeListener onBleStateChangeListener) {
        }

        @Override
        public void reconnect() {
        }

        @Override
        public void disconnect(boolean isDelete) {
        }

        @Override
        public void cleanQueen() {
        }

        @Override
        public String getState() {
            // An empty string rather than null, so callers can compare or print the result without
            // a null check.
            return "";
        }
    };

    private IMyBottleRealDrinkEvent event = new IMyBottleRealDrinkEvent() {
        @Override
        public void registerDrinkEvent(onDrinkListener onDrinkListener) {
        }

        @Override
        public void unRegisterDrinkEvent() {
        }
    };

    @Override
    public IScanner getScanner() {
        return scanner;
    }

    @Override
    public IConnection getConnection() {
        return connection;
    }

    @Override
    public IMyBottleRealDrinkEvent getDrinkWaterEvent() {
        return event;
    }

}
