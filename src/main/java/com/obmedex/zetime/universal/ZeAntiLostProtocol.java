/*
 * Implements only the find-phone part of IAntiLostProtocol, registering a BluetoothSDK callback
 * that turns the device's start and stop events into true and false notifications. isSupport
 * answers false for every feature, and the other methods do nothing, so their callbacks are never
 * invoked.
 */
package com.obmedex.zetime.universal;

import android.util.Log;

import cn.selnorex.bluetoothsdk.app.BluetoothSDK;
import cn.selnorex.bluetoothsdk.interfaces.ResultCallBack;

import com.ralledex.wearable.universal.IAntiLostProtocol;
import com.ralledex.wearable.universal.callback.GetResultCallback;
import com.ralledex.wearable.universal.callback.NotifyCallback;
import com.ralledex.wearable.universal.callback.SetResultCallback;

public class ZeAntiLostProtocol implements IAntiLostProtocol {

    @Override
    public void setAntiLostListener(NotifyCallback<Boolean> notifyCallback) {
        //Not used for now
    }

    @Override
    public boolean isSupport(AntiLostSupport antiLostSupport) {
        return false;
    }

    @Override
    public void getAntiLostStatus(GetResultCallback<Boolean> getResultCallback) {
        //Not used for now
    }

    @Override
    public void enableAntiLost(boolean enable, SetResultCallback setResultCallback) {
        //Not used for now
    }

    @Override
    public void setFindPhoneListener(NotifyCallback<Boolean> notifyCallback) {
        // The SDK keeps this callback and calls it for each event. The message id selects start or
        // stop, other ids are ignored, and failures are dropped.
        BluetoothSDK.setFindPhoneCallBack(new ResultCallBack() {
            @Override
            public void onSuccess(int i, Object[] objects) {
                // 607: device starts finding the phone, 608: device stops
                if (i == 607) {
                    if (notifyCallback != null) {
                        notifyCallback.onNotify(true);
                    }
                    // The log line is written whether or not a listener was given.
                    Log.i("findPhone","start find phone");
                } else if (i == 608) {
                    if (notifyCallback != null) {
                        notifyCallback.onNotify(false);
                    }
                    Log.i("findPhone","end find phone");
                }
            }

            @Override
            public void onFail(int i) {

            }
        });
    }

    @Override
    public void findDevice(boolean enable, SetResultCallback setResultCallback) {
        //Not used for now
    }
}
