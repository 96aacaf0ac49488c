/*
 * Adapts the anti-lost interface to the bracelet service, where find-device is the only supported
 * feature. findDevice checks the connection and queues a BleOperation; the queue later hands it to
 * execute, which rings the device, reports success and posts completion after a short delay.
 * setFindPhoneListener stores a listener and subscribes to EventBus. Each FindPhoneEvent then
 * notifies true, followed by false five seconds later.
 */
package com.obmedex.zetrack.universal;

import android.os.Handler;

import com.obmedex.zetrack.ble.BleOperation;
import com.obmedex.zetrack.ble.BleOperationManager;
import com.obmedex.zetrack.ble.OperationType;
import com.obmedex.zetrack.ble.TaskPriority;
import com.obmedex.zetrack.event.FindPhoneEvent;
import com.ralledex.wearable.universal.IAntiLostProtocol;
import com.ralledex.wearable.universal.callback.GetResultCallback;
import com.ralledex.wearable.universal.callback.NotifyCallback;
import com.ralledex.wearable.universal.callback.SetResultCallback;

import org.greenrobot.eventbus.Subscribe;

public class ZeAntiLostProtocol extends ZeBaseProtocol implements IAntiLostProtocol {

    private NotifyCallback<Boolean> notifyCallback;
    /**
     * Created with no looper argument, so it posts to the looper of the thread that constructs
     * this object.
     */
    private Handler handler = new Handler();

    @Override
    public void getAntiLostStatus(GetResultCallback<Boolean> callback) {
        // unsupported
    }

    @Override
    public void enableAntiLost(boolean enable, SetResultCallback callback) {
        // Reports success at once without contacting the device.
        callback.onSuccess();
    }

    @Override
    public void setAntiLostListener(NotifyCallback<Boolean> callback) {
        //unsupported
    }

    @Override
    public void findDevice(boolean enable, SetResultCallback callback) {
        // The `enable` argument is not passed on; every call queues the same ring request.
        if (emitBleDisconnectedForSetResult(callback)) {
            return;
        }

        BleOperation bleOperation = new BleOperation(this, false, TaskPriority.Normal, OperationType.Unspecified, callback);
        BleOperationManager.getInstance().addTask(bleOperation);
    }

    @Override
    public void setFindPhoneListener(NotifyCallback<Boolean> notifyCallback) {
        this.notifyCallback = notifyCallback;
        // Registration is needed so that onFindPhoneEvent receives FindPhoneEvent posts.
        registerEventBusIfNeeded();
    }

    @Override
    public boolean isSupport(AntiLostSupport antiLostSupport) {
        // Only FIND_DEVICE is reported as supported; every other feature returns false.
        switch (antiLostSupport) {
            case FIND_DEVICE:
                return true;
            default:
                return false;
        }
    }

    @Override
    public void execute(BleOperation bleOperation) {
        // Operations without BLE callback support finish here and do not wait for a reply from the
        // device.
        if (!bleOperation.isBleCallbackSupported()) {
            if (getZhBraceletService() != null) {
                getZhBraceletService().findDevice();
            }
            Object callback = bleOperation.getCallback();
            // The callback is optional, and only a SetResultCallback is answered.
            if (!isCallbackNull(callback)) {
                if (callback instanceof SetResultCallback) {
                    ((SetResultCallback) bleOperation.getCallback()).onSuccess();
                }
            }
            // Completion is posted 200 ms later on the main thread.
            emitCompleteEventWithDelay(bleOperation);
        }
    }

    @Subscribe
    public void onFindPhoneEvent(FindPhoneEvent event) {
        // No listener means the event is dropped, and no follow-up is scheduled.
        if (notifyCallback == null) {
            return;
        }
        notifyCallback.onNotify(true);
        // The listener field is read again when the runnable runs, so a listener set within the 5
        // s window receives the false. Each event schedules its own reset.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (notifyCallback == null) {
                    return;
                }
                notifyCallback.onNotify(false);

            }
        }, 5 * 1000);
    }
}
