/* Stand-in for part of the scale vendor's SDK, whose internals are not served: written from its callers. */
package com.qingniu.tape.ble;

import android.content.Context;
import android.util.Log;
import com.qingniu.tape.model.TapeUser;

/**
 * Stand-in for the scale vendor's tape ruler service (its SDK internals are not served). It would talk to
 * the tape ruler over Bluetooth; no such device is rebuilt here, so starting it connects nothing.
 */
public class TapeBleService {
    private static final String TAG = "TapeBleService";

    public static void start(Context context, TapeUser user) {
        Log.d(TAG, "no ruler to connect");
    }

    public static void stop(Context context) {
        Log.d(TAG, "stop");
    }
}
