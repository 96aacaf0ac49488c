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

    /**
     * Only enabling is handled; open == false does nothing.
     */
    @Override
    public void setNativeLog(boolean open, SetResultCallback callback) {
        if (open) {
            if (context != null) {
                NativeLogger nativeLogger = new NativeLogger(context);
                nativeLogger.setLogEnabled(true);
                callback.onSuccess();
            }
        }
    }
}
