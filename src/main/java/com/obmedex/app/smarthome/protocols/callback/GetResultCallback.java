package com.obmedex.app.smarthome.protocols.callback;

/**
 * Result of a protocol call that answers with a value.
 */
public interface GetResultCallback<T> {
    void onSuccess(T result);

    void onFailed(int code, String message);
}
