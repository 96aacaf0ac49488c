/* Stand-in for part of the scale vendor's SDK, whose internals are not served: written from its callers. */
package com.qingniu.scale.wsp.ble;

import android.content.Context;
import android.util.Log;
import java.util.List;

/**
 * Stand-in for the scale vendor's newer WSP scale service (its SDK internals are not served). It would talk to
 * the scale over Bluetooth; no such device is rebuilt here, so no scale is connected and a request answers false.
 */
public class ScaleNewWspService {
    private static final String TAG = "ScaleNewWspService";

    public static boolean deleteUser(Context context, List<Integer> userIndexList) {
        Log.d(TAG, "no scale connected");
        return false;
    }
}
