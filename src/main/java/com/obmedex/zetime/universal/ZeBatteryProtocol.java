/*
 * Reads the watch battery level once through the Bluetooth SDK and hands it to the caller's
 * callback, reporting failures with code 500.
 */
package com.obmedex.zetime.universal;

import cn.selnorex.bluetoothsdk.app.BluetoothSDK;
import cn.selnorex.bluetoothsdk.interfaces.ResultCallBack;

import com.ralledex.wearable.universal.IBatteryProtocol;
import com.ralledex.wearable.universal.callback.GetResultCallback;
import com.ralledex.wearable.universal.callback.NotifyCallback;

public class ZeBatteryProtocol implements IBatteryProtocol {
    @Override
    public void getBattery(final GetResultCallback<Integer> callback) {
        BluetoothSDK.getBatteryPower(new ResultCallBack() {
            @Override
            public void onSuccess(int requestCode, Object[] data) {
                // The level is the first element of the SDK's data array. Nothing is passed on
                // unless that element is an Integer.
                if (data.length > 0 && data[0] instanceof Integer) {
                    int battery = (int) data[0];
                    if (callback != null) {
                        callback.onSuccess(battery);
                    }
                }
            }

            @Override
            public void onFail(int errorCode) {
                if (callback != null) {
                    callback.onFailed(500, "Get battery failed");
                }
            }
        });
    }

    @Override
    public void setBatteryListener(NotifyCallback<Integer> callback) {
        //Ze暂不涉及
    }
}
