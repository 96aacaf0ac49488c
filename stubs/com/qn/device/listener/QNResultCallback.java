package com.qn.device.listener;

/**
 * Stand-in for the scale vendor's result callback (its SDK internals are not served), with the callbacks
 * its callers implement or call.
 */
public interface QNResultCallback {
    void onResult(int code, String msg);
}
