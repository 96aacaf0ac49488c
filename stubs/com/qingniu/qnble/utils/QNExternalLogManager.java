/* Stand-in for part of the scale vendor's SDK, whose internals are not served: written from its callers. */
package com.qingniu.qnble.utils;

/**
 * Stand-in for the scale vendor's external log holder (its SDK internals are not served): hands
 * every SDK log line to the listener set through QNBleApi.setLogListener.
 */
public class QNExternalLogManager {
    private static final QNExternalLogManager instance = new QNExternalLogManager();
    private QNExternalLogListener listener;

    public static QNExternalLogManager getInstance() {
        return instance;
    }

    public void setQnExternalLogListener(QNExternalLogListener listener) {
        this.listener = listener;
    }

    void onLog(String msg) {
        QNExternalLogListener current = listener;
        if (current != null) {
            current.onExternalLog(msg);
        }
    }
}
