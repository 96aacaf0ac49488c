/* Stand-in for part of the scale vendor's SDK, whose internals are not served: written from its callers. */
package com.qn.device.listener;

import com.qn.device.constant.QNBLEState;

/**
 * Stand-in for the scale vendor's Bluetooth state listener (its SDK internals are not served), with the callbacks
 * its callers implement or call.
 */
public interface QNBleStateListener {
    void onBleSystemState(QNBLEState state);
}
