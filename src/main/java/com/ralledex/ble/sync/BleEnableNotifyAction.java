/*
 * Queued action that turns change reports for one characteristic on or off. enableIndication(),
 * enableNotify() and disable() choose the value written to the standard Client Characteristic
 * Configuration descriptor, with notifications as the default. doExec() sets local delivery first
 * and then writes that value to the descriptor.
 */
package com.ralledex.ble.sync;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.util.Log;

import java.util.UUID;

public class BleEnableNotifyAction extends BleSyncAction {

    private static final String TAG = BleEnableNotifyAction.class.getSimpleName();

    /**
     * UUID of the standard Client Characteristic Configuration descriptor (0x2902).
     */
    private static String CLIENT_CHARACTERISTIC_CONFIG = "00002902-0000-1000-8000-00805f9b34fb";

    private byte[] descriptorValue = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE;

    public BleEnableNotifyAction(BluetoothGatt gatt, String service, String characteristic, BleActionListener<BleEnableNotifyAction> listener) {
        super(gatt, service, characteristic, listener);
    }

    /**
     * Indications are acknowledged by the receiver and notifications are not; the peer must
     * support whichever mode is chosen.
     */
    public BleEnableNotifyAction enableIndication(){
        descriptorValue = BluetoothGattDescriptor.ENABLE_INDICATION_VALUE;
        return this;
    }

    public BleEnableNotifyAction enableNotify(){
        descriptorValue = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE;
        return this;
    }

    public BleEnableNotifyAction disable(){
        descriptorValue = BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE;
        return this;
    }

    @Override
    protected boolean doExec(BluetoothGattCharacteristic characteristic) {
        // This turns local delivery of changes on or off. The descriptor write below is what tells the
        // remote device.
        boolean result = gatt.setCharacteristicNotification(characteristic,
                descriptorValue != BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
        Log.d(TAG, "enable notify char="+characteristic.getUuid()+" result="+result);

        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(
                UUID.fromString(CLIENT_CHARACTERISTIC_CONFIG.toUpperCase()));
        // Without this descriptor the remote side cannot be told, so the action fails and exec()
        // reports it through onFail.
        if(descriptor == null) return false;

        descriptor.setValue(descriptorValue);

        // writeDescriptor only starts an asynchronous write, so the result here only says whether
        // the request was issued.
        result = gatt.writeDescriptor(descriptor);
        Log.d(TAG, "write desc result="+result);
        return true;
    }
}
