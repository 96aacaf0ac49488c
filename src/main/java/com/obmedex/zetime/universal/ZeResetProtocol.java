/*
 * Asks the watch for a factory reset and, once it succeeds, deletes locally stored sport data for
 * the current device before reporting success. A failure is reported with code 910.
 */
package com.obmedex.zetime.universal;

import cn.selnorex.bluetoothsdk.app.BluetoothSDK;
import cn.selnorex.bluetoothsdk.interfaces.ResultCallBack;

import com.ralledex.wearable.universal.IResetProtocol;
import com.ralledex.wearable.universal.callback.SetResultCallback;

//zetime factory reset setting implementation logic
public class ZeResetProtocol implements IResetProtocol {
    @Override
    public void reset(final SetResultCallback callback) {
        BluetoothSDK.restoreFactory(new ResultCallBack() {
            @Override
            public void onSuccess(int code, Object[] result) {
                // Local data is removed only after the watch confirms the reset.
                Utility.deleteSportDataByDevice(Utility.getDeviceName());
                if (callback != null) callback.onSuccess();
            }

            @Override
            public void onFail(int code) {
                if (callback != null) callback.onFailed(910, "Reset failed");
            }
        });
    }
}
