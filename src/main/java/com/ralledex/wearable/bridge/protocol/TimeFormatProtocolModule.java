/*
 * Reads, writes and watches the time format. getTimeFormat and setTimeFormat pass
 * ITimeFormatProtocol a callback that settles the promise, and enableEvent forwards changes as
 * "TimeFormatEvent". JS sends the format as an index into WatchDateFormat.values().
 */
package com.ralledex.wearable.bridge.protocol;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.ralledex.wearable.bridge.util.CallbackHelper;
import com.ralledex.wearable.universal.ITimeFormatProtocol;
import com.ralledex.wearable.universal.WatchDateFormat;

public class TimeFormatProtocolModule extends BaseProtocolModule<ITimeFormatProtocol> {
    public TimeFormatProtocolModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    protected Class<ITimeFormatProtocol> protocolClass() {
        return ITimeFormatProtocol.class;
    }

    @ReactMethod
    public void getTimeFormat(Promise promise) {
        protocol(promise).getTimeFormat(CallbackHelper.getResultCallback(promise));
    }

    @ReactMethod
    public void setTimeFormat(int format, boolean alwaysOn, Promise promise) {
        // format must lie between 0 and WatchDateFormat.values().length - 1. For example, 0 picks
        // the first declared constant, while a negative or too-large value throws
        // ArrayIndexOutOfBoundsException before the protocol is called. alwaysOn is passed through
        // unchanged.
        protocol(promise).setTimeFormat(WatchDateFormat.values()[format], alwaysOn,
                CallbackHelper.setResultCallback(promise));
    }

    @ReactMethod
    public void enableEvent(boolean enable) {
        if (enable) {
            // protocol receives null because enableEvent has no promise.
            protocol(null).setTimeFormatListener(f -> sendEvent("TimeFormatEvent", f));
        } else {
            protocol(null).setTimeFormatListener(null);
        }
    }

    @Override
    public String getName() {
        return "TimeFormatProtocolModule";
    }
}
