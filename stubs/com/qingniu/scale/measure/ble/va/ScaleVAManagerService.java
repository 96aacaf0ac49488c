/* Stand-in for part of the scale vendor's SDK, whose internals are not served: written from its callers. */
package com.qingniu.scale.measure.ble.va;

import android.content.Context;
import android.util.Log;
import com.qingniu.scale.model.BleScale;
import com.qingniu.scale.model.BleUser;
import java.util.List;

/**
 * Stand-in for the scale vendor's VA scale connection (its SDK internals are not served). It would talk to
 * the scale over Bluetooth; no such device is rebuilt here, so starting it connects nothing and every request to a connected scale answers false.
 */
public class ScaleVAManagerService {
    private static final String TAG = "ScaleVAManagerService";

    private static ScaleVAManagerService instance;

    public static synchronized ScaleVAManagerService getInstance(Context context) {
        if (instance == null) {
            instance = new ScaleVAManagerService();
        }
        return instance;
    }

    public void startConnect(Context context, BleScale scale, BleUser user) {
        Log.d(TAG, "no scale to connect: " + scale);
    }

    public void stopConnect() {
        Log.d(TAG, "stop");
    }

    public boolean deleteUser(List<Integer> userIndexList) {
        return false;
    }

    public boolean switchUser(BleUser user) {
        return false;
    }

    public boolean identifyWeight(double weight) {
        return false;
    }

    public boolean setFatMeasurementSwitch(boolean fat6, boolean fat8) {
        return false;
    }
}
