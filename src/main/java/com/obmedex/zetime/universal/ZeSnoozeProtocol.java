/*
 * Reads and writes the alarm snooze interval, converting between the caller's seconds and the
 * watch's minutes. A read multiplies the returned minutes by 60. A write converts seconds with
 * UnitConversion.convertSecToMin and rejects a result of zero or less before contacting the watch.
 */
package com.obmedex.zetime.universal;

import cn.selnorex.bluetoothsdk.app.BluetoothSDK;
import cn.selnorex.bluetoothsdk.interfaces.ResultCallBack;

import com.obmedex.zetime.UnitConversion;
import com.ralledex.wearable.universal.ISnoozeProtocol;
import com.ralledex.wearable.universal.callback.GetResultCallback;
import com.ralledex.wearable.universal.callback.NotifyCallback;
import com.ralledex.wearable.universal.callback.SetResultCallback;

public class ZeSnoozeProtocol implements ISnoozeProtocol {

    @Override
    public void setSnoozeTimeListener(NotifyCallback<Integer> integerNotifyCallback) {
    }

    @Override
    public void getSnoozeTime(final GetResultCallback<Integer> callback) {
        BluetoothSDK.getSnoozeTime(new ResultCallBack() {
            @Override
            public void onSuccess(int i, Object[] objects) {
                // A null reply or a non-Integer first element is dropped, and in that case the
                // callback is never answered.
                if ((objects == null) || !(objects[0] instanceof Integer)) {
                    return;
                }
                if (callback == null) {
                    return;
                }
                // Minutes to seconds, e.g. 5 becomes 300.
                callback.onSuccess((int) objects[0] * 60);
            }

            @Override
            public void onFail(int i) {
                if (callback == null) {
                    return;
                }
                callback.onFailed(540, "Get snooze time failed");
            }
        });
    }

    @Override
    public void setSnoozeTime(int snoozeTimeSec, final SetResultCallback callback) {
        int snoozeTimeMin = UnitConversion.convertSecToMin(snoozeTimeSec);
        // Any input that converts to zero or fewer minutes is rejected with code 140, and no
        // request is sent.
        if (snoozeTimeMin <= 0) {
            if (callback != null) {
                callback.onFailed(140, "The value is out of range");
            }
            return;
        }
        BluetoothSDK.setSnoozeTime(new ResultCallBack() {
            @Override
            public void onSuccess(int i, Object[] objects) {
                if (callback == null) {
                    return;
                }
                callback.onSuccess();
            }

            @Override
            public void onFail(int i) {
                if (callback == null) {
                    return;
                }
                callback.onFailed(140, "Set snooze time failed");
            }
        }, snoozeTimeMin);
    }
}
