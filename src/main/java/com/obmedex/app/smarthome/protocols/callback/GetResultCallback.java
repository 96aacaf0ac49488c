package com.obmedex.app.smarthome.protocols.callback;

/**
 * Result of a smart-home read: the value, or a failure code and message.
 */
public interface GetResultCallback<T> {
    void onSuccess(T result);

    void onFailed(int code, String message);
}
