/*
 * Reads and writes the watch's measurement unit as a boolean. getUnit maps a device value of 0 to
 * true and any other integer to false; setUnit sends 0 for true and 1 for false, so the two
 * directions match. Read failures use code 600 and write failures code 100.
 */
package com.obmedex.zetime.universal;

import cn.selnorex.bluetoothsdk.app.BluetoothSDK;
import cn.selnorex.bluetoothsdk.interfaces.ResultCallBack;

import com.ralledex.wearable.universal.IUnitProtocol;
import com.ralledex.wearable.universal.callback.GetResultCallback;
import com.ralledex.wearable.universal.callback.NotifyCallback;
import com.ralledex.wearable.universal.callback.SetResultCallback;

public class ZeUnitProtocol implements IUnitProtocol {

    /**
     * Registers nothing; the callback is neither stored nor called.
     */
    @Override
    public void setUnitListener(NotifyCallback<Boolean> callback) {

    }

    @Override
    public void getUnit(final GetResultCallback<Boolean> callback) {
        BluetoothSDK.getUnit(new ResultCallBack() {
            @Override
            public void onSuccess(int i, Object... objects) {
                // An empty reply and a non-Integer first value each fail with code 600 under
                // different messages; the instanceof check avoids a ClassCastException on the
                // cast.
                if (objects.length > 0) {
                    if (objects[0] instanceof Integer) {
                        int unitResult = (int) objects[0];
                        if (unitResult == 0) {
                            if (callback != null)
                                callback.onSuccess(true);
                        } else {
                            if (callback != null)
                                callback.onSuccess(false);
                        }
                    } else {
                        if (callback != null)
                            callback.onFailed(600, "Wrong object type returned");
                    }
                } else {
                    if (callback != null)
                        callback.onFailed(600, "Out of array index exception");
                }
            }

            @Override
            public void onFail(int i) {
                if (callback != null)
                    callback.onFailed(600, "Get unit failed");
            }
        });

    }

    @Override
    public void setUnit(final boolean isInch, final SetResultCallback callback) {
        // isInch true is sent as 0, false as 1.
        int unit = !isInch ? 1 : 0;
        BluetoothSDK.setUnit(new ResultCallBack() {
            @Override
            public void onSuccess(int i, Object... objects) {
                if (callback == null)
                    return;
                callback.onSuccess();
            }

            @Override
            public void onFail(int i) {
                if (callback == null)
                    return;
                callback.onFailed(100, "Set unit failed.");
            }
        }, unit);
    }
}
