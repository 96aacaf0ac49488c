/*
 * Turns native logging on or off through a NativeLogger built on the given context, then reports
 * success; with a null context nothing happens and the callback is never called.
 */
package com.obmedex.zetrack.universal;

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
    public void setNativeLog(boolean open, SetResultCallback callback) {
        if (context != null) {
            NativeLogger nativeLogger = new NativeLogger(context);
            nativeLogger.setLogEnabled(open);
            callback.onSuccess();
        }
    }
}
