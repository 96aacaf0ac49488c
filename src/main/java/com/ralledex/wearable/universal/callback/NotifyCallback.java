package com.ralledex.wearable.universal.callback;

/**
 * Listener for values the device pushes on its own; called each time a new value arrives.
 */
public interface NotifyCallback<T> {
    void onNotify(T data);
}
