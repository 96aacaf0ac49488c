/*
 * Reads and writes the watch's raise-to-wake setting through the BluetoothSDK switch settings. The
 * getter reads the SwitchType and returns its raiseWakeSwitch field. The setter writes the new
 * flag with setSwitchSetting. No listener is ever registered.
 */
package com.obmedex.zetime.universal;

import cn.selnorex.bluetoothsdk.app.BluetoothSDK;
import cn.selnorex.bluetoothsdk.interfaces.ResultCallBack;
import cn.selnorex.bluetoothsdk.model.SwitchType;

import com.ralledex.wearable.universal.IHandUpProtocol;
import com.ralledex.wearable.universal.callback.GetResultCallback;
import com.ralledex.wearable.universal.callback.NotifyCallback;
import com.ralledex.wearable.universal.callback.SetResultCallback;

public class ZeHandUpProtocol implements IHandUpProtocol {
    @Override
    public void getEnableHandup(final GetResultCallback<Boolean> callback) {
        BluetoothSDK.getSwitchSetting(new ResultCallBack() {
            @Override
            public void onSuccess(int i, Object[] objects) {
                // An empty result or an object that is not a SwitchType is reported as failure
                // 610, not as false.
                if (objects.length > 0) {
                    if (objects[0] instanceof SwitchType) {
                        SwitchType switchType = (SwitchType) objects[0];
                        if (callback == null) {
                            return;
                        }
                        callback.onSuccess(switchType.raiseWakeSwitch);
                    } else {
                        if (callback == null) {
                            return;
                        }
                        callback.onFailed(610, "Wrong object type returned");
                    }
                } else {
                    if (callback == null) {
                        return;
                    }
                    callback.onFailed(610, "Out of array index exception");
                }
            }

            @Override
            public void onFail(int i) {
                if (callback == null) {
                    return;
                }
                callback.onFailed(610, "Get enable handup failed");
            }
        });
    }

    @Override
    public void enableHandup(boolean enable, final SetResultCallback callback) {
        // Arguments 14 and enable are passed to setSwitchSetting after the callback. Failures use
        // code 110, while reads use 610.
        BluetoothSDK.setSwitchSetting(new ResultCallBack() {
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
                callback.onFailed(110, "Set enable handup failed");
            }
        }, 14, enable);
    }

    /**
     * The body is empty, so the listener is never stored or called.
     */
    @Override
    public void setHandupListener(NotifyCallback<Boolean> handupListener) {
    }
}
