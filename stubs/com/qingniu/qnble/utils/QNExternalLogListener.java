/* Stand-in for part of the scale vendor's SDK, whose internals are not served: written from its callers. */
package com.qingniu.qnble.utils;

/**
 * Stand-in for the scale vendor's external log listener (its SDK internals are not served): the
 * app's receiver of SDK log lines.
 */
public interface QNExternalLogListener {
    int maxFileSave();

    void onExternalLog(String msg);
}
