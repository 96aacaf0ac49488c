/*
 * Passes the watch's remote-shutter events on to the caller and acknowledges a taken photo. Type
 * 605 notifies the callback, type 606 is only logged, and other types are ignored.
 */
package com.obmedex.zetime.universal;

import android.util.Log;

import cn.selnorex.bluetoothsdk.app.BluetoothSDK;
import cn.selnorex.bluetoothsdk.interfaces.ResultCallBack;

import com.ralledex.wearable.universal.ITakePhotoProtocol;
import com.ralledex.wearable.universal.callback.NotifyCallback;
import com.ralledex.wearable.universal.callback.SetResultCallback;

public class ZeTakePhotoProtocol implements ITakePhotoProtocol {

    @Override
    public void setTakePhotoListener(final NotifyCallback<Void> callback) {
        ResultCallBack listener = new ResultCallBack() {

            @Override
            public void onSuccess(int type, Object[] objs) {
                switch (type) {
                    case 605:
                        Log.i("Type", "START_TAKE_PHOTO");
                        if (callback != null) {
                            // NotifyCallback<Void> carries no payload, so null is passed.
                            callback.onNotify(null);
                        }
                        break;
                    case 606:
                        Log.i("Type", "END_TAKE_PHOTO");
                        break;
                }
            }

            @Override
            public void onFail(int i) {
            }
        };
        BluetoothSDK.setTakePhotoCallBack(listener);
    }

    @Override
    public void responseTakePhoto(boolean success, SetResultCallback intSetResultCallback) {
        if (success) {
            // The watch is told only about a successful photo, while the caller's callback
            // succeeds in both cases.
            BluetoothSDK.sendTakePhoneResponse();
        }
        if (intSetResultCallback != null) {
            intSetResultCallback.onSuccess();
        }
    }
}
