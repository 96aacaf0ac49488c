/*
 * Turns native logging on or off through a NativeLogger built from the context given to the
 * constructor, then reports success.
 */
package com.obmedex.zetime.universal;

import android.content.Context;

import com.obmedex.logger.NativeLogger;
import com.ralledex.wearable.universal.INativeLogProtocol;
import com.ralledex.wearable.universal.callback.SetResultCallback;

public class ZeNativeLogProtocol implements INativeLogProtocol {
    private Context context;

    public ZeNativeLogProtocol(Context context) {
        this.context = context;
    }

    @Override
    public void setNativeLog(boolean enabled, SetResultCallback callback) {
        // A null context returns without touching the logger or the callback.
        if (context == null) return;
        // A new NativeLogger is built on each call, and the flag is passed through unchanged.
        new NativeLogger(context).setLogEnabled(enabled);
        callback.onSuccess();
    }
}
