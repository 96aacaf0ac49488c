/* Stand-in for part of the scale vendor's SDK, whose internals are not served: written from its callers. */
package com.qingniu.scale.decoder;

/**
 * Stand-in for the scale vendor's advertising result callback (its SDK internals are not served).
 */
public interface AdvertiseStatusCallback {
    void onStartSuccess();

    void onStartFailure();
}
