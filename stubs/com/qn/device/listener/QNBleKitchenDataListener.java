/* Stand-in for part of the scale vendor's SDK, whose internals are not served: written from its callers. */
package com.qn.device.listener;

/**
 * Stand-in for the scale vendor's kitchen scale listener (no member of it is called) (its SDK internals are not served), with the callbacks
 * its callers implement or call.
 */
public interface QNBleKitchenDataListener {
}
