/*
 * Reads the firmware version and device type, and runs firmware updates, through the bracelet
 * service. Each request is queued as a BleOperation tagged with an OtaOperationType, which execute
 * dispatches on. Version and device-type replies arrive asynchronously as a DeviceInfoEvent on
 * EventBus. onDeviceInfoEvent answers whichever callbacks are waiting and completes their
 * operations. fota first queues a time sync and then the update, and each is completed when its
 * own event (SyncTimeCompleteEvent, FinishFotaEvent) arrives.
 */
package com.obmedex.zetrack.universal;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.obmedex.zetrack.ZeTrackWearableManager;
import com.obmedex.zetrack.ble.BleOperation;
import com.obmedex.zetrack.ble.BleOperationManager;
import com.obmedex.zetrack.ble.TaskPriority;
import com.obmedex.zetrack.ble.ZeTrackConnection;
import com.obmedex.zetrack.event.DeviceInfoEvent;
import com.obmedex.zetrack.event.FinishFotaEvent;
import com.obmedex.zetrack.event.SyncTimeCompleteEvent;
import com.obmedex.zetrack.fota.OtaManager;
import com.ralledex.wearable.Device;
import com.ralledex.wearable.universal.IFotaProtocol;
import com.ralledex.wearable.universal.callback.GetResultCallback;
import com.melrenia.zhbraceletsdk.service.ZhBraceletService;

import org.greenrobot.eventbus.Subscribe;

public class ZeOtaProtocol extends ZeBaseProtocol implements IFotaProtocol {
    private Context context;
    private BleOperation getFirmwareVerOperation;
    private BleOperation getDeviceCode;
    private BleOperation fota;
    private GetResultCallback<String> callback;
    private GetResultCallback<Integer> deviceCodeCallback;
    private BleOperation syncTime;
    /**
     * This is a fresh object used as the sync operation's callback. onSyncTimeCompleteEvent
     * completes the sync only while it is non-null, then clears it.
     */
    private Object fakeSyncTimeCallback;
    private Object fakeFotaCallback;
    private FotaListener fotaListener;
    private String filePath;

    /**
     * These tags are the operation types that execute dispatches on.
     */
    enum OtaOperationType {
        GetFirmWareVersion, Fota, SyncTime, GetDeviceCode
    }

    public ZeOtaProtocol(Context context) {
        this.context = context;
    }

    @Override
    public void getFirmwareVersion(GetResultCallback<String> callback) {
        // A null callback skips the connection check, and the task is still queued.
        if(callback != null) {
            if (emitBleDisconnectedForGetResult(callback)) {
                return;
            }
        }
        // Registration is needed so that the DeviceInfoEvent answering this query reaches
        // onDeviceInfoEvent.
        registerEventBusIfNeeded();
        BleOperationManager.getInstance().addTask(new BleOperation(this, true, TaskPriority.Normal, OtaOperationType.GetFirmWareVersion, callback));
    }

    @Override
    public void fota(String filePath, String md5, FotaListener listener) {
        registerEventBusIfNeeded();
        // The sync operation is added to the queue before the update operation.
        syncHistory();
        this.filePath = filePath;
        this.fotaListener = listener;
        this.fakeFotaCallback = new Object();
        // execute reads filePath and fotaListener from fields, so a second fota call before the
        // first runs replaces them.
        fota = new BleOperation(this, false, TaskPriority.Normal, OtaOperationType.Fota, fakeFotaCallback);
        BleOperationManager.getInstance().addTask(fota);
    }

    @Override
    public void getDeviceCode(GetResultCallback<Integer> callback) {
        if(callback != null) {
            if (emitBleDisconnectedForGetResult(callback)) {
                return;
            }

        }
        registerEventBusIfNeeded();
        BleOperationManager.getInstance().addTask(new BleOperation(this, true, TaskPriority.Normal, OtaOperationType.GetDeviceCode, callback));

    }

    private void syncHistory() {
        Log.e("OTA", "Sync history called");
        this.fakeSyncTimeCallback = new Object();
        syncTime = new BleOperation(this, false, TaskPriority.Normal, OtaOperationType.SyncTime, fakeSyncTimeCallback);
        BleOperationManager.getInstance().addTask(syncTime);
    }

    @Override
    public void execute(BleOperation bleOperation) {
        ZhBraceletService zhBraceletService = getZhBraceletService();
        if (zhBraceletService != null) {
            if (bleOperation.getOperationType() == OtaOperationType.Fota) {
                // The device is put into DFU mode, then OtaManager uploads the file to the current
                // device's MAC address.
                zhBraceletService.input_dfu();
                OtaManager otaManager = new OtaManager();
                otaManager.upgrade(context, filePath, fotaListener, ZeTrackConnection.getInstance().getCurrentDevice().getMac());
            } else if (bleOperation.getOperationType() == OtaOperationType.SyncTime) {
                zhBraceletService.syncTime();
                Log.e("OTA", "Sync time called");

            } else if (bleOperation.getOperationType() == OtaOperationType.GetFirmWareVersion) {
                // The callback and operation are kept for onDeviceInfoEvent. Both query types send
                // the same getDeviceInfo request, so a single event can answer both.
                callback = (GetResultCallback<String>) bleOperation.getCallback();
                getFirmwareVerOperation = bleOperation;
                zhBraceletService.getDeviceInfo();
            } else if (bleOperation.getOperationType() == OtaOperationType.GetDeviceCode) {
                deviceCodeCallback = (GetResultCallback<Integer>) bleOperation.getCallback();
                getDeviceCode = bleOperation;
                zhBraceletService.getDeviceInfo();
            }
        }

    }


    @Subscribe
    public void onDeviceInfoEvent(DeviceInfoEvent deviceInfoEvent) {
        int versionNumber = deviceInfoEvent.getDeviceInfo().getDeviceVersionNumber();
        Device device = ZeTrackWearableManager.getInstance().getConnection().getCurrentDevice();

        if(callback != null) {
            // On devices whose name contains "zetrack+", 36 is subtracted from versions of 36 or
            // more. For example, 40 is reported as "4", while 35 stays "35".
            if (device != null && versionNumber >= 36 && device.getName().toLowerCase().contains("zetrack+")) {
                versionNumber = versionNumber - 36;
            }
            callback.onSuccess("" + versionNumber);
            emitCompleteEventWithoutDelay(getFirmwareVerOperation);
            // Callbacks are cleared after answering, so later DeviceInfoEvents do not call them
            // again.
            callback = null;
        }
        if(deviceCodeCallback != null) {
            deviceCodeCallback.onSuccess(deviceInfoEvent.getDeviceInfo().getDeviceType());
            emitCompleteEventWithoutDelay(getDeviceCode);
            deviceCodeCallback = null;
        }

    }

    @Subscribe
    public void onFinishFotaEvent(FinishFotaEvent finishFotaEvent) {
        Log.e("Fota Event", "Finish");
        SharedPreferences sharedPreferences = context.getSharedPreferences("ZeTrackSharedPreference", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // The "ota_finish" flag is stored as true before the update operation is completed.
        editor.putBoolean("ota_finish",true);
        editor.apply();
        emitCompleteEventWithoutDelay(fota);
    }

    @Subscribe
    public void onSyncTimeCompleteEvent(SyncTimeCompleteEvent syncTimeCompleteEvent) {
        if (fakeSyncTimeCallback != null) {
            Log.e("Sync", "Complete");
            emitCompleteEventWithoutDelay(syncTime);
            fakeSyncTimeCallback = null;
        }

    }

}
