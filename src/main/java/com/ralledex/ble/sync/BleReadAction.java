/*
 * Queued action that starts a read of one characteristic. Success only means the request was
 * accepted; the value arrives later through the GATT callback.
 */
package com.ralledex.ble.sync;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.util.Log;

public class BleReadAction extends BleSyncAction {

    private static final String TAG = BleReadAction.class.getSimpleName();

    public BleReadAction(BluetoothGatt gatt, String service, String characteristic, BleActionListener<BleReadAction> listener) {
        super(gatt, service, characteristic, listener);
    }

    @Override
    protected boolean doExec(BluetoothGattCharacteristic characteristic) {
        Log.d(TAG, "do read " + characteristic.getUuid());
        // A false result makes exec() report failure to the listener, and the queue then runs the
        // next action.
        return gatt.readCharacteristic(characteristic);
    }
}
