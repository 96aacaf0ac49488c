package com.ralledex.wearable.universal.callback;

/**
 * Answer of a protocol call that writes or triggers something: exactly one of the two methods is
 * called.
 */
public interface SetResultCallback {
    void onSuccess();

    void onFailed(int code, String msg);
}
