/*
 * Reads and writes the watch's analog-hand mode through BluetoothSDK, carrying the mode number and
 * a dial flag in an AnalogModeConfig. Reads unpack the SDK's result array into a new config.
 * Writes check the mode range before any command is sent. Failures are reported under
 * GET_ANALOG_MODE or SET_ANALOG_MODE.
 */
package com.obmedex.zetime.universal;

import cn.selnorex.bluetoothsdk.app.BluetoothSDK;
import cn.selnorex.bluetoothsdk.interfaces.ResultCallBack;

import com.ralledex.wearable.universal.IAnalogModeProtocol;
import com.ralledex.wearable.universal.callback.GetResultCallback;
import com.ralledex.wearable.universal.callback.SetResultCallback;

public class ZeAnalogModeProtocol implements IAnalogModeProtocol {

    @Override
    public void getAnalogMode(GetResultCallback<AnalogModeConfig> getResultCallback) {
        BluetoothSDK.getAnalogMode(new ResultCallBack() {
            @Override
            public void onSuccess(int i, Object[] objects) {
                AnalogModeConfig config = new AnalogModeConfig();
                // With fewer than two result elements, the config is returned as constructed and
                // still reported through onSuccess.
                if (objects.length > 1) {
                    config.mode = (int) objects[0];
                    config.hasDial = (boolean) objects[1];
                }
                if (getResultCallback != null) {
                    getResultCallback.onSuccess(config);
                }
            }

            @Override
            public void onFail(int i) {
                if (getResultCallback != null) {
                    getResultCallback.onFailed(CallbackCode.GET_ANALOG_MODE, "Get analog mode failed");
                }
            }
        });
    }

    @Override
    public void setAnalogMode(AnalogModeConfig modeConfig, SetResultCallback setResultCallback) {
        // Only modes 1 to 3 inclusive reach the device; 0 or 4, for example, are rejected at once
        // with WRONG_VALUE_RANGE.
        if (modeConfig.mode >= 0x01 && modeConfig.mode <= 0x03) {
            BluetoothSDK.setAnalogMode(new ResultCallBack() {
                @Override
                public void onSuccess(int i, Object[] objects) {
                    if (setResultCallback != null) {
                        setResultCallback.onSuccess();
                    }
                }

                @Override
                public void onFail(int i) {
                    if (setResultCallback != null) {
                        setResultCallback.onFailed(CallbackCode.SET_ANALOG_MODE, "Set analog mode failed");
                    }
                }
            }, modeConfig.mode, modeConfig.hasDial);
        } else {
            if (setResultCallback != null) {
                setResultCallback.onFailed(CallbackCode.SET_ANALOG_MODE, CallbackDefaultMessage.WRONG_VALUE_RANGE);
            }
        }
    }
}
