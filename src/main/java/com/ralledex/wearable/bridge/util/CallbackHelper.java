/*
 * Builds one-shot callbacks that settle a React Native promise from protocol results: the set
 * variant resolves or rejects, and the get variant also converts the result into a value
 * JavaScript can receive. Each callback settles its promise at most once and logs a warning on any
 * further call.
 */
package com.ralledex.wearable.bridge.util;

import android.util.Log;

import com.facebook.react.bridge.Promise;
import com.obmedex.app.smarthome.shared_bridge_library.util.PrimaryHelper;
import com.obmedex.app.smarthome.shared_bridge_library.util.ReactConvert;
import com.ralledex.wearable.universal.callback.GetResultCallback;
import com.ralledex.wearable.universal.callback.SetResultCallback;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class CallbackHelper {

    private static final String TAG = "CallbackHelper";
    private static final String TWICE_CALLBACK_WARN = "should not callback twice";

    public static SetResultCallback setResultCallback(Promise promise) {
        return new SetResultCallback() {
            // compareAndSet lets only the first of onSuccess or onFailed settle the promise, even
            // when the two arrive on different threads.
            AtomicBoolean hasCallback = new AtomicBoolean(false);
            @Override
            public void onSuccess() {
                if (hasCallback.compareAndSet(false, true)) promise.resolve("");
                else Log.w(TAG, TWICE_CALLBACK_WARN);
            }
            @Override
            public void onFailed(int code, String msg) {
                // The numeric code becomes the rejection code as a string, e.g. 3 becomes "3".
                if (hasCallback.compareAndSet(false, true)) promise.reject(String.valueOf(code), msg);
                else Log.w(TAG, TWICE_CALLBACK_WARN);
            }
        };
    }

    public static <T> GetResultCallback<T> getResultCallback(Promise promise) {
        return new GetResultCallback<T>() {
            // Plain boolean guard: the first call sets it, and later calls only log.
            private boolean hasCallback = false;

            @Override
            public void onSuccess(T data) {
                if (hasCallback) {
                    Log.w(TAG, TWICE_CALLBACK_WARN);
                    return;
                }
                hasCallback = true;
                // Checks run in order: values PrimaryHelper accepts go through unchanged, an enum
                // is sent as its ordinal (the second constant becomes 1), a List goes through the
                // list overload of ReactConvert.toReact, and anything else goes through the object
                // overload.
                if (PrimaryHelper.isPrimary(data)) {
                    promise.resolve(data);
                } else if (data instanceof Enum) {
                    promise.resolve(((Enum) data).ordinal());
                } else if (data instanceof List) {
                    promise.resolve(ReactConvert.toReact((List) data));
                } else {
                    promise.resolve(ReactConvert.toReact(data));
                }
            }
            @Override
            public void onFailed(int code, String msg) {
                if (hasCallback) {
                    Log.w(TAG, TWICE_CALLBACK_WARN);
                    return;
                }
                hasCallback = true;
                promise.reject(String.valueOf(code), msg);
            }
        };
    }
}
