/*
 * Builds callbacks that settle a React Native Promise from device-protocol results.
 * setResultCallback serves operations that return no value and resolves with an empty string.
 * getResultCallback converts the result into something the bridge can carry. In both, only the
 * first onSuccess or onFailed settles the promise, and any later call just logs a warning.
 * Failures reject with the numeric code turned into a string, so code 3 becomes "3".
 */
package com.obmedex.app.smarthome.bridge.utilities;

import android.util.Log;

import com.facebook.react.bridge.Promise;
import com.obmedex.app.smarthome.protocols.callback.GetResultCallback;
import com.obmedex.app.smarthome.protocols.callback.SetResultCallback;
import com.obmedex.app.smarthome.shared_bridge_library.util.PrimaryHelper;
import com.obmedex.app.smarthome.shared_bridge_library.util.ReactConvert;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class CallbackHelper {
    private static final String TAG = "CallbackHelper";
    private static final String TWICE_CALLBACK_WARN = "should not callback twice";

    public static SetResultCallback setResultCallback(final Promise promise) {
        return new SetResultCallback() {
            // compareAndSet flips this flag in one atomic step, so if success and failure arrive
            // on different threads, only one of them reaches the promise.
            AtomicBoolean hasCallback = new AtomicBoolean(false);
            @Override
            public void onSuccess() {
                if (hasCallback.compareAndSet(false, true))
                    promise.resolve("");
                else
                    Log.w(TAG, TWICE_CALLBACK_WARN);
            }

            @Override
            public void onFailed(int code, String message) {
                if (hasCallback.compareAndSet(false, true))
                    promise.reject(String.valueOf(code), message);
                else
                    Log.w(TAG, TWICE_CALLBACK_WARN);
            }
        };
    }

    public static <T> GetResultCallback<T> getResultCallback(final Promise promise) {
        return new GetResultCallback<T>() {
            private boolean hasCallback = false;
            @Override
            public void onSuccess(T result) {
                if (hasCallback)
                    Log.w(TAG, TWICE_CALLBACK_WARN);
                else {
                    hasCallback = true;
                    // Checked in this order: values PrimaryHelper.isPrimary accepts go through
                    // unchanged, an enum becomes its ordinal (its third constant gives 2), a List
                    // uses the list form of ReactConvert.toReact, and anything else uses the
                    // object form.
                    if (PrimaryHelper.isPrimary(result))
                        promise.resolve(result);
                    else if (result instanceof Enum<?>)
                        promise.resolve(((Enum<?>) result).ordinal());
                    else if (result instanceof List<?>)
                        promise.resolve(ReactConvert.toReact((List<?>) result));
                    else
                        promise.resolve(ReactConvert.toReact(result));
                }
            }

            @Override
            public void onFailed(int code, String message) {
                if (hasCallback)
                    Log.w(TAG, TWICE_CALLBACK_WARN);
                else {
                    hasCallback = true;
                    promise.reject(String.valueOf(code), message);
                }
            }
        };
    }
}
