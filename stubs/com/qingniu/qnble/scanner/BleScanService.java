/* Stand-in for part of the scale vendor's SDK, whose internals are not served: written from its callers. */
package com.qingniu.qnble.scanner;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Stand-in for the scale vendor's scan service (its SDK internals are not served). The scan looks
 * for the vendor's scales by their advertising format, which this stand-in does not know; it
 * reports the scan's start and stop to the discovery receiver and finds no scale.
 */
public class BleScanService {

    public static void startScan(Context context, String scanId, boolean forceNoGps) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("action_start_scan"));
    }

    public static void stopScan(Context context, String scanId) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("action_stop_scan"));
    }
}
