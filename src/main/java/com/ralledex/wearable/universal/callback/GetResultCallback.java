package com.ralledex.wearable.universal.callback;

/**
 * Answer of a protocol call that reads a value: exactly one of the two methods is called.
 */
public interface GetResultCallback<T> {
    void onSuccess(T data);

    void onFailed(int code, String msg);
}
