/*
 * Bridges the backlight settings of the generic wearable interface to the Bluetooth SDK's
 * bright-screen-time calls, so only the screen-on duration is read and written. Each request is
 * asynchronous: the SDK answers through an anonymous ResultCallBack, and that result is passed on
 * to the caller's callback when one was given.
 */
package com.obmedex.zetime.universal;

import cn.selnorex.bluetoothsdk.app.BluetoothSDK;
import cn.selnorex.bluetoothsdk.interfaces.ResultCallBack;

import com.ralledex.wearable.universal.IBacklightProtocol;
import com.ralledex.wearable.universal.callback.GetResultCallback;
import com.ralledex.wearable.universal.callback.NotifyCallback;
import com.ralledex.wearable.universal.callback.SetResultCallback;

import java.util.ArrayList;
import java.util.List;

public class ZeBacklightProtocol implements IBacklightProtocol {

    @Override
    public void getBacklight(final GetResultCallback<Backlight> callback) {
        BluetoothSDK.getBrightScreenTime(new ResultCallBack() {
            @Override
            public void onSuccess(int requestCode, Object[] data) {
                if (callback == null) return;
                Backlight backlight = new Backlight();
                // The duration is the first element of the SDK's data array. The caller's
                // onSuccess runs only when that element exists and is an Integer.
                if (data.length > 0 && data[0] instanceof Integer) {
                    backlight.duration = (int) data[0];
                    callback.onSuccess(backlight);
                }
            }

            @Override
            public void onFail(int errorCode) {
                if (callback == null) return;
                callback.onFailed(680, "Get bright screen time failed");
            }
        });
    }

    @Override
    public void setBacklightListener(NotifyCallback<Backlight> callback) {

    }

    @Override
    public List<Integer> getLevelOptions() {
        // Returns a new empty list on each call, so no brightness levels are offered.
        return new ArrayList<>();
    }

    @Override
    public List<Integer> getDurationOptions() {
        // The durations are built fresh on each call, in ascending order from 5 to 300.
        // setBacklight passes the chosen value straight to the SDK without checking it against
        // this list.
        List<Integer> options = new ArrayList<>();
        options.add(5);
        options.add(10);
        options.add(15);
        options.add(30);
        options.add(60);
        options.add(300);
        return options;
    }

    @Override
    public void setBacklight(int level, int duration, final SetResultCallback callback) {
        BluetoothSDK.setBrightScreenTime(new ResultCallBack() {
            @Override
            public void onSuccess(int requestCode, Object[] data) {
                if (callback == null) return;
                callback.onSuccess();
            }

            @Override
            public void onFail(int errorCode) {
                if (callback == null) return;
                callback.onFailed(180, "Set bright screen time failed");
            }
        }, duration);

    }
}
