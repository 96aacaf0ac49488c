/*
 * Bridges the watch face protocol to JavaScript in the same way as the other protocol modules:
 * reads and writes of the watch face number go through the protocol with a promise settled by its
 * callback, and enableEvent toggles a listener that emits WatchFaceEvent.
 */
package com.ralledex.wearable.bridge.protocol;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.ralledex.wearable.bridge.util.CallbackHelper;
import com.ralledex.wearable.universal.IWatchFaceProtocol;

public class WatchFaceProtocolModule extends BaseProtocolModule<IWatchFaceProtocol> {
    public WatchFaceProtocolModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    protected Class<IWatchFaceProtocol> protocolClass() {
        return IWatchFaceProtocol.class;
    }

    @ReactMethod
    public void getWatchFace(Promise promise) {
        protocol(promise).getWatchFace(CallbackHelper.getResultCallback(promise));
    }

    @ReactMethod
    public void setWatchFace(int watchFace, Promise promise) {
        // The set callback resolves without data on success, or rejects with the numeric code
        // turned into a string.
        protocol(promise).setWatchFace(watchFace, CallbackHelper.setResultCallback(promise));
    }

    @ReactMethod
    public void enableEvent(boolean enable) {
        if (enable) {
            protocol(null).setWatchFaceListener(watchFace -> sendEvent("WatchFaceEvent", watchFace));
        } else {
            protocol(null).setWatchFaceListener(null);
        }
    }

    @Override
    public String getName() {
        return "WatchFaceProtocolModule";
    }
}
