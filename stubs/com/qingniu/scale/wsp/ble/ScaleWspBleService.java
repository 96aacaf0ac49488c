/* Stand-in for part of the scale vendor's SDK, whose internals are not served: written from its callers. */
package com.qingniu.scale.wsp.ble;

import android.content.Context;
import android.util.Log;
import com.qingniu.scale.model.BleScale;
import com.qingniu.scale.model.BleUser;
import java.util.List;

/**
 * Stand-in for the scale vendor's WSP scale connection service (its SDK internals are not served). It would talk to
 * the scale over Bluetooth; no such device is rebuilt here, so starting it connects nothing and every request to a connected scale answers false.
 */
public class ScaleWspBleService {
    private static final String TAG = "ScaleWspBleService";

    public static void start(Context context, BleScale scale, BleUser user) {
        Log.d(TAG, "no scale to connect: " + scale);
    }

    public static void stop(Context context) {
        Log.d(TAG, "stop");
    }

    public static boolean deleteUser(Context context, List<Integer> userIndexList) {
        return false;
    }

    public static boolean reset(Context context) {
        return false;
    }

    public static boolean identifyWeight(Context context, double weight) {
        return false;
    }

    public static boolean setFatMeasurementSwitch(Context context, boolean fat6, boolean fat8) {
        return false;
    }
}
