/* Stand-in for part of the scale vendor's SDK, whose internals are not served: written from its callers. */
package com.qingniu.scale.measure.ble;

import android.content.Context;
import android.util.Log;
import com.qingniu.scale.model.BleScale;

/**
 * Stand-in for the scale vendor's kitchen scale connection (its SDK internals are not served). It would talk to
 * the kitchen scale over Bluetooth; no such device is rebuilt here, so starting it connects nothing.
 */
public class ScaleFoodietManager {
    private static final String TAG = "ScaleFoodietManager";

    private static ScaleFoodietManager instance;

    public static synchronized ScaleFoodietManager getInstance(Context context) {
        if (instance == null) {
            instance = new ScaleFoodietManager();
        }
        return instance;
    }

    public void startConnect(BleScale scale) {
        Log.d(TAG, "no kitchen scale to connect: " + scale);
    }

    public void stopConnect() {
        Log.d(TAG, "stop");
    }
}
