/* Stand-in for part of the scale vendor's SDK, whose internals are not served: written from its callers. */
package com.qingniu.scale.measure.ble;

import android.content.Context;
import android.util.Log;
import com.qingniu.scale.model.BleScale;
import com.qingniu.scale.model.BleUser;

/**
 * Stand-in for the scale vendor's scale connection service (its SDK internals are not served). It would talk to
 * the scale over Bluetooth; no such device is rebuilt here, so starting it connects nothing.
 */
public class ScaleBleService {
    private static final String TAG = "ScaleBleService";

    public static void start(Context context, BleScale scale, BleUser user) {
        Log.d(TAG, "no scale to connect: " + scale);
    }

    public static void stop(Context context) {
        Log.d(TAG, "stop");
    }
}
