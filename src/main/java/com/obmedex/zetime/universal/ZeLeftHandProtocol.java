/*
 * Maps the left-hand flag onto the SDK's usage-habits setting, where device value 0 means left
 * hand and any other value does not. Reading and writing therefore both invert the boolean. Each
 * call answers its optional callback once, and the listener does nothing.
 */
package com.obmedex.zetime.universal;

import cn.selnorex.bluetoothsdk.app.BluetoothSDK;
import cn.selnorex.bluetoothsdk.interfaces.ResultCallBack;

import com.ralledex.wearable.universal.ILeftHandProtocol;
import com.ralledex.wearable.universal.callback.GetResultCallback;
import com.ralledex.wearable.universal.callback.NotifyCallback;
import com.ralledex.wearable.universal.callback.SetResultCallback;

public class ZeLeftHandProtocol implements ILeftHandProtocol {

    @Override
    public void getEnableLeftHand(final GetResultCallback<Boolean> callback) {
        BluetoothSDK.getUsageHabits(new ResultCallBack() {
            @Override
            public void onSuccess(int commandId, Object[] values) {
                // A null reply is reported as failure 570 and is not dereferenced; a first entry
                // that is not Integer also ends in 570.
                if (values != null) {
                    if (values[0] instanceof Integer) {
                        // 0 reads as left hand (true); 1, or any other integer, reads as false.
                        if ((int) values[0] == 0) {
                            if (callback != null) callback.onSuccess(true);
                        } else {
                            if (callback != null) callback.onSuccess(false);
                        }
                    } else {
                        if (callback != null)
                            callback.onFailed(570, "Wrong object type returned");
                    }
                } else {
                    if (callback != null)
                        callback.onFailed(570, "Out of array index exception");
                }
            }

            @Override
            public void onFail(int commandId) {
                if (callback != null)
                    callback.onFailed(570, "Get usage habit failed");
            }
        });
    }

    @Override
    public void enableLeftHand(boolean isEnable, final SetResultCallback callback) {
        // Left hand is sent as 0 and right as 1, the coding getEnableLeftHand reads.
        BluetoothSDK.setUsageHabits(new ResultCallBack() {
            @Override
            public void onSuccess(int commandId, Object[] values) {
                if (callback != null)
                    callback.onSuccess();
            }

            @Override
            public void onFail(int commandId) {
                // Code 170 for the set, while reads use 570.
                if (callback != null)
                    callback.onFailed(170, "Set left hand mode failed");
            }
        }, isEnable?0:1);
    }

    @Override
    public void setLeftHandListener(NotifyCallback<Boolean> listener) {

    }
}
