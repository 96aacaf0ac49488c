/*
 * Switches the watch's notification text size through the SDK and reads it back, using 1 for large
 * and 0 for normal on the wire.
 */
package com.obmedex.zetime.universal;

import cn.selnorex.bluetoothsdk.app.BluetoothSDK;
import cn.selnorex.bluetoothsdk.interfaces.ResultCallBack;

import com.ralledex.wearable.universal.ILargeTextProtocol;
import com.ralledex.wearable.universal.callback.GetResultCallback;
import com.ralledex.wearable.universal.callback.SetResultCallback;

public class ZeLargeTextProtocol implements ILargeTextProtocol {

    @Override
    public void setLargeText(boolean enabled, final SetResultCallback callback) {
        // Large text is sent as 1 and normal as 0, the coding getLargeText reads back.
        BluetoothSDK.setNotificationTextSize(new ResultCallBack() {
            @Override
            public void onSuccess(int commandId, Object[] values) {
                if (callback != null)
                    callback.onSuccess();
            }

            @Override
            public void onFail(int commandId) {
                if (callback != null)
                    callback.onFailed(350, "Set large text failed");
            }
        }, enabled?1:0);
    }

    @Override
    public void getLargeText(final GetResultCallback<Boolean> callback) {
        BluetoothSDK.getNotificationTextSize(new ResultCallBack() {
            @Override
            public void onSuccess(int commandId, Object[] values) {
                // An empty reply calls neither success nor failure, so the caller gets no answer;
                // any nonzero value reads as large text.
                if (values.length > 0) {
                    int isEnable = (int)values[0];
                    if (callback != null) {
                        if (isEnable == 0)
                            callback.onSuccess(false);
                        else
                            callback.onSuccess(true);
                    }
                }
            }

            @Override
            public void onFail(int commandId) {
                // Failure code 850 for reading, while setLargeText uses 350.
                if (callback != null)
                    callback.onFailed(850, "Get large text failed");
            }
        });
    }
}
