/* Stand-in for part of the scale vendor's SDK, whose internals are not served: written from its callers. */
package com.qn.device.listener;

/**
 * Stand-in for the scale vendor's log listener (its SDK internals are not served), with the callbacks
 * its callers implement or call.
 */
public interface QNLogListener {
    void onLog(String log);
}
