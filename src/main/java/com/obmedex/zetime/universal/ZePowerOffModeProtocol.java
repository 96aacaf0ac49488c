/*
 * Translates the watch's power-off mode between BluetoothSDK's integer code and the library's
 * PowerOffMode enum, where 0 is HANDS_RUNNING and 1 is HANDS_RUNNING_AND_ACTIVITY_TRACKING. Both
 * directions are asynchronous and report through an optional callback, using code 760 for a failed
 * read and 260 for a failed write.
 */
package com.obmedex.zetime.universal;

import android.util.Log;

import cn.selnorex.bluetoothsdk.app.BluetoothSDK;
import cn.selnorex.bluetoothsdk.interfaces.ResultCallBack;

import com.ralledex.wearable.universal.IPowerOffModeProtocol;
import com.ralledex.wearable.universal.callback.GetResultCallback;
import com.ralledex.wearable.universal.callback.SetResultCallback;

import java.util.Arrays;

public class ZePowerOffModeProtocol implements IPowerOffModeProtocol {

    @Override
    public void getPowerOffMode(final GetResultCallback<PowerOffMode> callback) {
        BluetoothSDK.getPowerOffMode(new ResultCallBack() {
            @Override
            public void onSuccess(int commandID, Object[] result) {
                Log.i("getPowerOffMode", Arrays.toString(result));
                // With no callback, the reply is only logged.
                if (callback == null) {
                    return;
                }
                // The mode code is the first element of the result array.
                int selnoRexMode = (int) result[0];
                switch (selnoRexMode) {
                    case 0: {
                        callback.onSuccess(PowerOffMode.HANDS_RUNNING);
                        break;
                    }
                    case 1: {
                        callback.onSuccess(PowerOffMode.HANDS_RUNNING_AND_ACTIVITY_TRACKING);
                        break;
                    }
                }
            }

            @Override
            public void onFail(int commandID) {
                if (callback == null) {
                    return;
                }
                callback.onFailed(760, "Get poweroff mode failed");
            }
        });
    }

    @Override
    public void setPowerOffMode(PowerOffMode mode, final SetResultCallback callback) {
        // A null mode is rejected before any command is sent, because a switch on a null enum
        // would throw a NullPointerException.
        if (mode == null) {
            if (callback != null) {
                callback.onFailed(260, "The value cannot be NULL");
            }
            return;
        }
        // The initial 0 is overwritten by whichever case matches.
        int selnoRexMode = 0;
        switch (mode) {
            case HANDS_RUNNING: {
                selnoRexMode = 0;
                break;
            }
            case HANDS_RUNNING_AND_ACTIVITY_TRACKING: {
                selnoRexMode = 1;
                break;
            }
            default: {
                if (callback == null) {
                    return;
                }
                callback.onFailed(260, "The value is out of range");
            }
        }


        // The command carries the translated code, and the device call's success or failure
        // decides which callback runs.
        BluetoothSDK.setPowerOffMode(new ResultCallBack() {
            @Override
            public void onSuccess(int commandID, Object[] result) {
                if (callback == null) {
                    return;
                }
                callback.onSuccess();
            }

            @Override
            public void onFail(int commandID) {
                if (callback == null) {
                    return;
                }
                callback.onFailed(260, "Set poweroff mode failed");
            }
        }, selnoRexMode);
    }
}
