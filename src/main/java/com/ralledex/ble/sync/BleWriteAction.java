/*
 * Queued action that writes a fixed byte array to one characteristic, using a write that expects a
 * response from the peer.
 */
package com.ralledex.ble.sync;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.util.Log;

public class BleWriteAction extends BleSyncAction{

    private static final String TAG = BleWriteAction.class.getSimpleName();

    byte[] data;

    public BleWriteAction(BluetoothGatt gatt, String service, String characteristic, byte[] data, BleActionListener<BleWriteAction> listener) {
        super(gatt, service, characteristic, listener);
        this.data = data;
    }

    @Override
    protected boolean doExec(BluetoothGattCharacteristic characteristic) {
        Log.d(TAG, "do write " + characteristic.getUuid());
        // The value is set on the characteristic object just before the write, so the bytes sent
        // are this action's own.
        characteristic.setValue(data);
        characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
        // Returns whether the write was started; completion arrives later through the GATT
        // callback.
        return gatt.writeCharacteristic(characteristic);
    }
}
