/*
 * Bridges the activity-tracking read and write of IActivityTrackingProtocol to BluetoothSDK. Each
 * SDK result goes to the caller's callback, and each SDK failure goes to onFailed with
 * GET_TRACKING or ENABLE_TRACKING.
 */
package com.obmedex.zetime.universal;

import cn.selnorex.bluetoothsdk.app.BluetoothSDK;
import cn.selnorex.bluetoothsdk.interfaces.ResultCallBack;

import com.ralledex.wearable.universal.IActivityTrackingProtocol;
import com.ralledex.wearable.universal.callback.GetResultCallback;
import com.ralledex.wearable.universal.callback.SetResultCallback;

public class ZeActivityTrackingProtocol implements IActivityTrackingProtocol {
    @Override
    public void getEnableActivityTracking(GetResultCallback<Boolean> callback) {
        BluetoothSDK.getActivityTracking(new ResultCallBack() {
            @Override
            public void onSuccess(int messageId, Object[] objects) {
                // If a successful reply's first element is not a Boolean, neither onSuccess nor
                // onFailed is called, so the caller hears nothing.
                if (objects != null && objects[0] instanceof Boolean) {
                    if (callback != null) {
                        callback.onSuccess((boolean) objects[0]);
                    }
                }
            }

            @Override
            public void onFail(int i) {
                if (callback != null) {
                    callback.onFailed(CallbackCode.GET_TRACKING, "Get activity tracking failed");
                }
            }
        });
    }

    @Override
    public void enableActivityTracking(boolean enable, SetResultCallback callback) {
        // The requested state is passed to the SDK after the callback; success carries no payload
        // and only confirms the write.
        BluetoothSDK.setActivityTracking(new ResultCallBack() {
            @Override
            public void onSuccess(int i, Object[] objects) {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onFail(int i) {
                if (callback != null) {
                    callback.onFailed(CallbackCode.ENABLE_TRACKING, "Enable activity tracking failed");
                }

            }
        }, enable);
    }
}
