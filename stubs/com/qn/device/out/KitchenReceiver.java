/* Stand-in for part of the scale vendor's SDK, whose internals are not served: written from its callers. */
package com.qn.device.out;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.qn.device.listener.QNBleKitchenDataListener;

/**
 * Stand-in for the scale vendor's kitchen scale receiver (its SDK internals are not served): keeps its listener
 * and device. No such service runs in this stand-in, so nothing is received.
 */
class KitchenReceiver extends BroadcastReceiver {
    private final QNBleKitchenDataListener listener;
    private QNBleKitchenDevice device;

    KitchenReceiver(QNBleKitchenDataListener listener) {
        this.listener = listener;
    }

    void setDevice(QNBleKitchenDevice device) {
        this.device = device;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
