package com.qingniu.scale.decoder;

/**
 * Stand-in for the scale vendor's advertising result callback (its SDK internals are not served).
 */
public interface AdvertiseStatusCallback {
    void onStartSuccess();

    void onStartFailure();
}
