/*
 * Keeps the hand-up flag in the shared preference file under enable_handup and sends it to the
 * bracelet through the BLE operation queue. getEnableHandup and enableHandup set isHandUpEnabled
 * and queue an operation, and execute later sends that field with setTaiWan. Events from the event
 * bus registered in the constructor update only the preference.
 */
package com.obmedex.zetrack.universal;

import android.content.Context;
import android.content.SharedPreferences;

import com.obmedex.zetrack.ble.BleOperation;
import com.obmedex.zetrack.ble.BleOperationManager;
import com.obmedex.zetrack.ble.OperationType;
import com.obmedex.zetrack.ble.TaskPriority;
import com.obmedex.zetrack.event.EnableHandUpEvent;
import com.ralledex.wearable.universal.IHandUpProtocol;
import com.ralledex.wearable.universal.callback.GetResultCallback;
import com.ralledex.wearable.universal.callback.NotifyCallback;
import com.ralledex.wearable.universal.callback.SetResultCallback;

import org.greenrobot.eventbus.Subscribe;

public class ZeHandUpProtocol extends ZeBaseProtocol implements IHandUpProtocol {
    private Context context;
    private boolean isHandUpEnabled;

    public ZeHandUpProtocol(Context context) {
        this.context = context;
        registerEventBusIfNeeded();
    }

    @Override
    public void setHandupListener(NotifyCallback<Boolean> notifyCallback) {
    }

    @Override
    public void getEnableHandup(GetResultCallback<Boolean> callback) {
        SharedPreferences pref = context.getSharedPreferences("ZeTrackSharedPreference",
                Context.MODE_PRIVATE);
        // With nothing stored yet, the disabled state is queued for the device, and the callback
        // is still answered below with the default false; execute does not answer it again, since
        // it is a GetResultCallback.
        if (!pref.contains("enable_handup")) {
            isHandUpEnabled = false;
            BleOperation bleOperation = new BleOperation(this, false, TaskPriority.Normal,
                    OperationType.Unspecified, callback);
            BleOperationManager.getInstance().addTask(bleOperation);
        }

        boolean enablePref = pref.getBoolean("enable_handup", false);
        callback.onSuccess(enablePref);
    }

    @Override
    public void enableHandup(boolean isEnabled, SetResultCallback callback) {
        // When the bracelet is disconnected this returns early, and nothing is saved or queued.
        if (emitBleDisconnectedForSetResult(callback)) return;

        SharedPreferences pref = context.getSharedPreferences("ZeTrackSharedPreference",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("enable_handup", isEnabled);
        editor.apply();

        // Set before queueing because execute reads this field when the queue reaches the
        // operation, not the argument passed here.
        isHandUpEnabled = isEnabled;
        BleOperation bleOperation = new BleOperation(this, false, TaskPriority.Normal,
                OperationType.Unspecified, callback);
        BleOperationManager.getInstance().addTask(bleOperation);
    }



    @Override
    public void execute(BleOperation bleOperation) {
        // Only operations without BLE callback support are handled; success is reported right
        // after setTaiWan without waiting for any device reply, then the completion event is
        // emitted with delay.
        if (!bleOperation.isBleCallbackSupported()) {
            if (getZhBraceletService() != null) {
                getZhBraceletService().setTaiWan(isHandUpEnabled);
            }
            Object callback = bleOperation.getCallback();
            if (!isCallbackNull(callback) && callback instanceof SetResultCallback) {
                ((SetResultCallback) bleOperation.getCallback()).onSuccess();
            }
            emitCompleteEventWithDelay(bleOperation);
        }
    }

    @Subscribe
    public void onEnableHandUpEvent(EnableHandUpEvent event) {
        // Stores the event's value but leaves isHandUpEnabled unchanged, so the next device write
        // still uses the last value set through this class.
        SharedPreferences pref = context.getSharedPreferences("ZeTrackSharedPreference",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("enable_handup", event.isEnable());
        editor.apply();
    }
}
