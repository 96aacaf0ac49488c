package com.obmedex.app.smarthome.protocols.callback;

/**
 * Result of a protocol call that answers with success or an error.
 */
public interface SetResultCallback {
    void onSuccess();

    void onFailed(int code, String message);
}
