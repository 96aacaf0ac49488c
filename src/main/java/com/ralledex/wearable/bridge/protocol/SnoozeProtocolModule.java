/*
 * Reads, writes and watches the snooze time. getSnoozeTime and setSnoozeTime hand ISnoozeProtocol
 * a callback made from the promise, and enableEvent toggles a listener that forwards changes as
 * "SnoozeEvent". The time from JS is passed as a plain int, with no range check in this method.
 */
package com.ralledex.wearable.bridge.protocol;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.ralledex.wearable.bridge.util.CallbackHelper;
import com.ralledex.wearable.universal.ISnoozeProtocol;

public class SnoozeProtocolModule extends BaseProtocolModule<ISnoozeProtocol> {
    public SnoozeProtocolModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    protected Class<ISnoozeProtocol> protocolClass() {
        return ISnoozeProtocol.class;
    }

    @ReactMethod
    public void getSnoozeTime(Promise promise) {
        protocol(promise).getSnoozeTime(CallbackHelper.getResultCallback(promise));
    }

    @ReactMethod
    public void setSnoozeTime(int time, Promise promise) {
        protocol(promise).setSnoozeTime(time, CallbackHelper.setResultCallback(promise));
    }

    @ReactMethod
    public void enableEvent(boolean enable) {
        if (enable) {
            // Each snooze change is emitted with the received value, and protocol gets null
            // because enableEvent has no promise.
            protocol(null).setSnoozeTimeListener(s -> sendEvent("SnoozeEvent", s));
        } else {
            protocol(null).setSnoozeTimeListener(null);
        }
    }

    @Override
    public String getName() {
        return "SnoozeProtocolModule";
    }
}
