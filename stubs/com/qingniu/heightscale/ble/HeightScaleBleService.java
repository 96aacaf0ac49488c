/* Stand-in for part of the scale vendor's SDK, whose internals are not served: written from its callers. */
package com.qingniu.heightscale.ble;

import android.content.Context;
import android.util.Log;
import com.qingniu.scale.model.BleScale;
import com.qingniu.scale.model.BleUser;

/**
 * Stand-in for the scale vendor's height scale connection service (its SDK internals are not served). It would talk to
 * the height scale over Bluetooth; no such device is rebuilt here, so starting it connects nothing.
 */
public class HeightScaleBleService {
    private static final String TAG = "HeightScaleBleService";

    public static void start(Context context, BleScale scale, BleUser user) {
        Log.d(TAG, "no scale to connect: " + scale);
    }

    public static void stop(Context context) {
        Log.d(TAG, "stop");
    }
}
