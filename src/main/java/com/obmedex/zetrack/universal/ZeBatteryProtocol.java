/*
 * Reads the battery level in three steps. getBattery checks the connection, subscribes to EventBus
 * and queues a BleOperation. execute stores that operation and its callback and asks the bracelet
 * service for device info. onDeviceInfoEvent answers the stored callback with the battery value,
 * posts completion at once, then clears the callback so later DeviceInfoEvents are ignored.
 */
package com.obmedex.zetrack.universal;

import com.obmedex.zetrack.ble.BleOperation;
import com.obmedex.zetrack.ble.BleOperationManager;
import com.obmedex.zetrack.ble.OperationType;
import com.obmedex.zetrack.ble.TaskPriority;
import com.obmedex.zetrack.event.DeviceInfoEvent;
import com.ralledex.wearable.universal.IBatteryProtocol;
import com.ralledex.wearable.universal.callback.GetResultCallback;
import com.ralledex.wearable.universal.callback.NotifyCallback;

import org.greenrobot.eventbus.Subscribe;

public class ZeBatteryProtocol extends ZeBaseProtocol implements IBatteryProtocol {

    /**
     * Set in execute and used by onDeviceInfoEvent to post completion for the right task.
     */
    private BleOperation getBatteryOperation;
    private GetResultCallback<Integer> callback;

    @Override
    public void getBattery(GetResultCallback<Integer> callback) {
        // A null callback skips the connection check.
        if (callback != null) {
            if (emitBleDisconnectedForGetResult(callback)) {
                return;
            }
        }
        registerEventBusIfNeeded();

        BleOperation operation = new BleOperation(this, true, TaskPriority.Normal, OperationType.Unspecified, callback);
        BleOperationManager.getInstance().addTask(operation);
    }

    @Override
    public void execute(BleOperation bleOperation) {
        getBatteryOperation = bleOperation;
        // The cast is unchecked; the callback queued by getBattery is a
        // GetResultCallback<Integer>.
        callback = (GetResultCallback<Integer>) bleOperation.getCallback();
        if (getZhBraceletService() != null) {
            getZhBraceletService().getDeviceInfo();
        }
    }

    @Override
    public void setBatteryListener(NotifyCallback<Integer> notifyCallback) {
        //UNSUPPORTED
    }


    @Subscribe
    public void onDeviceInfoEvent(DeviceInfoEvent event) {
        int deviceBattery = event.getDeviceInfo().getDeviceBattery();
        // The stored callback is answered once per request; DeviceInfoEvents arriving while none
        // is pending do nothing.
        if (callback != null) {
            callback.onSuccess(deviceBattery);
            emitCompleteEventWithoutDelay(getBatteryOperation);
            callback = null;
        }
    }
}
