/*
 * Shared plumbing for the protocol classes. Subclasses queue BleOperation tasks and receive them
 * back in execute. They finish each task by posting a BleOperationEvent on the default EventBus,
 * either at once or 200 ms later on the main thread. The connection checks fail a callback with
 * BLUETOOTH_DISCONNECTED and return true so that the caller can stop, and the timeout helpers fail
 * it with EVENT_TIMEOUT.
 */
package com.obmedex.zetrack.universal;

import android.os.Handler;
import android.os.Looper;

import com.obmedex.zetrack.ble.BleOperation;
import com.obmedex.zetrack.ble.ZeTrackConnection;
import com.obmedex.zetrack.event.BleOperationEvent;
import com.ralledex.wearable.IConnection;
import com.ralledex.wearable.universal.callback.GetResultCallback;
import com.ralledex.wearable.universal.callback.SetResultCallback;
import com.melrenia.zhbraceletsdk.linstener.SimplePerformerListener;
import com.melrenia.zhbraceletsdk.service.ZhBraceletService;

import org.greenrobot.eventbus.EventBus;

public class ZeBaseProtocol {
    private boolean isEventBusRegistered = false;
    /**
     * Captured once at construction, whereas getZhBraceletService and getPerformerListener look up
     * the singleton on every call.
     */
    private ZeTrackConnection zeTrackConnection = ZeTrackConnection.getInstance();

    private Handler handler;

    ZeBaseProtocol() {
        // Bound to the main looper, so delayed completion events come from the main thread
        // whatever thread calls execute.
        handler = new Handler(Looper.getMainLooper());
    }

    ZhBraceletService getZhBraceletService() {
        return ZeTrackConnection.getInstance().getBraceletService();
    }

    void emitCompleteEventWithDelay(BleOperation bleOperation) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new BleOperationEvent(bleOperation));
            }
        }, 200L);
    }

    void emitCompleteEventWithoutDelay(BleOperation bleOperation) {
        EventBus.getDefault().post(new BleOperationEvent(bleOperation));
    }

    boolean emitBleDisconnectedForGetResult(GetResultCallback callback) {
        // Any state other than CONNECTED counts as disconnected. The callback must not be null.
        if (zeTrackConnection.getState() != IConnection.State.CONNECTED) {
            callback.onFailed(CallbackCode.BLUETOOTH_DISCONNECTED, "BLE is disconnected");
            return true;
        }
        return false;
    }

    boolean emitBleDisconnectedForSetResult(SetResultCallback callback) {
        if (zeTrackConnection.getState() != IConnection.State.CONNECTED) {
            callback.onFailed(CallbackCode.BLUETOOTH_DISCONNECTED, "BLE is disconnected");
            return true;
        }
        return false;
    }

    void registerEventBusIfNeeded() {
        // EventBus throws if a subscriber is registered twice or has no @Subscribe method, so this
        // flag guards repeats, and only subclasses with a subscriber method should call it.
        if (!isEventBusRegistered) {
            EventBus.getDefault().register(this);
            isEventBusRegistered = true;
        }
    }

    public SimplePerformerListener getPerformerListener() {
        return ZeTrackConnection.getInstance().getPerfprmerListener();
    }


    boolean isCallbackNull(Object object) {
        return object == null;
    }

    int numberOfEventListening = 0;

    public void unregisterEventBusIfNeeded() {
        // Clears the flag so that a later registerEventBusIfNeeded registers again.
        EventBus.getDefault().unregister(this);
        isEventBusRegistered = false;
    }


    public void sendTimeoutForSetResult(SetResultCallback callback) {
        callback.onFailed(CallbackCode.EVENT_TIMEOUT, "The operation has been timed out");
    }

    public void sendTimeoutForGetResult(GetResultCallback callback) {
        callback.onFailed(CallbackCode.EVENT_TIMEOUT, "The operation has been timed out");
    }

    /**
     * Does nothing by default; the subclasses here override it to act on the operations they
     * queued.
     */
    public void execute(BleOperation bleOperation){
    }
}
