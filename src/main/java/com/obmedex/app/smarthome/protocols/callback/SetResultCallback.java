package com.obmedex.app.smarthome.protocols.callback;

/**
 * Result of a smart-home write or command: done, or a failure code and message.
 */
public interface SetResultCallback {
    void onSuccess();

    void onFailed(int code, String message);
}
