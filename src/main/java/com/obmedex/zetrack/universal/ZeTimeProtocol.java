/*
 * Sets the bracelet's clock. setTime queues an operation, execute asks the bracelet service to
 * sync time, and the SyncTimeCompleteEvent delivered over EventBus reports success and completes
 * the operation. The date and time-zone arguments are not passed to the device.
 */
package com.obmedex.zetrack.universal;

import com.obmedex.zetrack.ble.BleOperation;
import com.obmedex.zetrack.ble.BleOperationManager;
import com.obmedex.zetrack.ble.OperationType;
import com.obmedex.zetrack.ble.TaskPriority;
import com.obmedex.zetrack.event.SyncTimeCompleteEvent;
import com.ralledex.wearable.universal.ITimeProtocol;
import com.ralledex.wearable.universal.callback.SetResultCallback;

import java.util.Date;
import java.util.TimeZone;

import org.greenrobot.eventbus.Subscribe;

public class ZeTimeProtocol extends ZeBaseProtocol implements ITimeProtocol {

    private SetResultCallback callback;
    private BleOperation setTime;

    @Override
    public void setTime(Date date, TimeZone systemTimezone, TimeZone dstTimezone, SetResultCallback resultCallback) {
        if (emitBleDisconnectedForSetResult(resultCallback)) {
            return;
        }
        registerEventBusIfNeeded();
        BleOperationManager.getInstance().addTask(new BleOperation(this, true, TaskPriority.Normal, OperationType.Unspecified, resultCallback));
    }

    @Override
    public void execute(BleOperation bleOperation) {
        // The callback of the request that runs now; a newer request waits in the queue.
        callback = (SetResultCallback) bleOperation.getCallback();
        // Kept so that the completion event can finish this operation once the sync is confirmed.
        setTime = bleOperation;
        if (getZhBraceletService() != null) {
            getZhBraceletService().syncTime();
        }
    }

    @Subscribe
    public void onSyncTimeCompleteEvent(SyncTimeCompleteEvent event) {
        // Events with no pending request are ignored; clearing the callback means each request
        // gets at most one success.
        if (callback != null) {
            callback.onSuccess();
            emitCompleteEventWithoutDelay(setTime);
            callback = null;
        }
    }

}
