/*
 * Maps the SDK's calorie-type value to and from a boolean flag for the caller and passes on each
 * asynchronous result. Read failures use code 700 and write failures use code 400.
 */
package com.obmedex.zetime.universal;

import cn.selnorex.bluetoothsdk.app.BluetoothSDK;
import cn.selnorex.bluetoothsdk.interfaces.ResultCallBack;

import com.ralledex.wearable.universal.ICalorieTypeProtocol;
import com.ralledex.wearable.universal.callback.GetResultCallback;
import com.ralledex.wearable.universal.callback.SetResultCallback;

public class ZeCalorieTypeProtocol implements ICalorieTypeProtocol {
    @Override
    public void getEnableRestingCalorie(final GetResultCallback<Boolean> callback) {
        BluetoothSDK.getCaloriesType(new ResultCallBack() {
            @Override
            public void onSuccess(int requestCode, Object[] data) {
                // The type is the first element of the data array. A value of 1 maps to true and
                // any other value to false, and nothing is passed on when the array is empty.
                if (data.length > 0 && callback != null) {
                    int value = (int) data[0];
                    if (value == 1) {
                        callback.onSuccess(true);
                    }else {
                        callback.onSuccess(false);
                    }
                }
            }

            @Override
            public void onFail(int errorCode) {
                if (callback != null) {
                    callback.onFailed(700, "Get enable resting calorie failed");
                }
            }
        });
    }

    @Override
    public void setEnableRestingCalorie(boolean enable, final SetResultCallback callback) {
        // The boolean goes to setCaloriesType as given, with no conversion to the numeric type
        // that the getter reads back.
        BluetoothSDK.setCaloriesType(new ResultCallBack() {
            @Override
            public void onSuccess(int requestCode, Object[] data) {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onFail(int errorCode) {
                if (callback != null) {
                    callback.onFailed(400, "Set enable resting calorie failed");
                }
            }
        },enable);
    }
}
