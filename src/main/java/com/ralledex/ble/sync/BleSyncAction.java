/*
 * Base for one queued GATT operation. exec() looks up the service and then the characteristic by
 * UUID on the connection, and passes the characteristic to doExec(), which subclasses override to
 * issue the request. A missing service, a missing characteristic or false from doExec() each call
 * the listener's onFail and return false so the queue can move on.
 */
package com.ralledex.ble.sync;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import com.ralledex.ble.utils.LogUtils;

import java.util.UUID;

public class BleSyncAction {

    private static final String TAG = BleSyncAction.class.getSimpleName();

    protected BluetoothGatt gatt;

    String service;
    String characteristic;

    BleActionListener listener;

    BleSyncAction(BluetoothGatt gatt, String service, String characteristic, BleActionListener listener){
        this.gatt = gatt;
        this.service = service;
        this.characteristic = characteristic;
        this.listener = listener;
    }

    final boolean exec(){
        // UUID.fromString throws IllegalArgumentException for a malformed string, and that is not
        // caught here.
        BluetoothGattService gattService = gatt.getService(UUID.fromString(service));
        if(gattService == null){
            LogUtils.e("Service无法找到:" + service);
            onFail();
            return false;
        }
        BluetoothGattCharacteristic chara = gattService.getCharacteristic(UUID.fromString(characteristic));
        if(chara == null){
            LogUtils.e("Characteristic无法找到");
            onFail();
            return false;
        }

        if(!doExec(chara)) {
            onFail();
            LogUtils.d("消息执行失败 characteristic="+characteristic);
            return false;
        }
        LogUtils.d("消息执行成功 characteristic="+characteristic);
        return true;
    }

    /**
     * The default issues no request and counts as success.
     */
    protected boolean doExec(BluetoothGattCharacteristic characteristic){
        return true;
    }

    void onFail(){
        // With a null listener, failures are not reported.
        if(listener == null) return;
        listener.onFail(this);
    }


    public String getService() {
        return service;
    }

    public String getCharacteristic() {
        return characteristic;
    }
}
