/* Stand-in for part of the scale vendor's SDK, whose internals are not served: written from its callers. */
package com.qingniu.scale.measure.broadcast;

import android.content.Context;

import com.qingniu.scale.decoder.AdvertiseStatusCallback;

/**
 * Stand-in for the scale vendor's enhanced broadcast (its SDK internals are not served). The
 * broadcast speaks the vendor's advertising format to its scales, which is not rebuilt here, so
 * advertising fails and stopping has nothing to stop.
 */
public class QNAdvertiseManager {
    private final AdvertiseStatusCallback callback;

    private QNAdvertiseManager(AdvertiseStatusCallback callback) {
        this.callback = callback;
    }

    public static QNAdvertiseManager getInstance(AdvertiseStatusCallback callback) {
        return new QNAdvertiseManager(callback);
    }

    public void advertise(Context context, String mac, String model, int unit) {
        callback.onStartFailure();
    }

    public void stop(Context context) {
    }
}
