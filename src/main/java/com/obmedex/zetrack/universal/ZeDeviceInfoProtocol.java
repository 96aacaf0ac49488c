/*
 * Reports device identity. getDeviceInfo checks the connection, subscribes to EventBus and queues
 * a BleOperation. execute stores that operation and its callback and asks the bracelet service for
 * the serial code. onGetDeviceIdEvent builds a DeviceInfo from the fixed maker and model, the
 * current device's MAC and the id in the event. It then answers the callback and posts completion.
 */
package com.obmedex.zetrack.universal;

import android.util.Log;

import com.obmedex.zetrack.ble.BleOperation;
import com.obmedex.zetrack.ble.BleOperationManager;
import com.obmedex.zetrack.ble.OperationType;
import com.obmedex.zetrack.ble.TaskPriority;
import com.obmedex.zetrack.ble.ZeTrackConnection;
import com.obmedex.zetrack.event.GetDeviceIdEvent;
import com.ralledex.wearable.Device;
import com.ralledex.wearable.universal.IDeviceInfoProtocol;
import com.ralledex.wearable.universal.callback.GetResultCallback;

import org.greenrobot.eventbus.Subscribe;

public class ZeDeviceInfoProtocol extends ZeBaseProtocol implements IDeviceInfoProtocol {

    private BleOperation getDeviceIdOperation;
    private static final String deviceMaker = "ExampleMaker";
    private static final String model = "ZeTrack";
    private GetResultCallback<DeviceInfo> callback;

    @Override
    public void getDeviceInfo(GetResultCallback<DeviceInfo> callback) {
        // A null callback skips the connection check.
        if (callback != null) {
            if (emitBleDisconnectedForGetResult(callback)) {
                return;
            }
        }
        registerEventBusIfNeeded();

        BleOperationManager.getInstance().addTask(new BleOperation(this, true, TaskPriority.Normal, OperationType.Unspecified, callback));
    }

    @Override
    public void execute(BleOperation bleOperation) {
        getDeviceIdOperation = bleOperation;
        // The cast is unchecked; the callback queued by getDeviceInfo is a
        // GetResultCallback<DeviceInfo>.
        callback = (GetResultCallback<DeviceInfo>) bleOperation.getCallback();
        if (getZhBraceletService() != null) {
            getZhBraceletService().GetSnCode();
        }
    }


    @Subscribe
    public void onGetDeviceIdEvent(GetDeviceIdEvent event) {
        Device device = ZeTrackConnection.getInstance().getCurrentDevice();
        // Falls back to an empty MAC when no device is current.
        String mac = (device != null) ? device.getMac() : "";
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.manufacturer = deviceMaker;
        deviceInfo.model = model;
        deviceInfo.macAddress = mac;
        deviceInfo.deviceId = event.getDeviceId();
        Log.e("DeviceInfo", deviceInfo.deviceId);
        // The callback is not cleared, so a later GetDeviceIdEvent answers it again. Completion is
        // posted whether or not a callback is set.
        if (callback != null) {
            callback.onSuccess(deviceInfo);
        }
        emitCompleteEventWithoutDelay(getDeviceIdOperation);
    }


}
