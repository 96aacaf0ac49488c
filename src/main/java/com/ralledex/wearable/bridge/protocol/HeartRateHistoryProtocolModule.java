/*
 * Gives JavaScript the stored heart-rate history. The history can be fetched once through a
 * promise. Updates can also be received as HeartRateHistoryEvent events while the listener is
 * installed by enableEvent.
 */
package com.ralledex.wearable.bridge.protocol;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.ralledex.wearable.bridge.util.CallbackHelper;
import com.ralledex.wearable.universal.IHeartRateHistoryProtocol;

public class HeartRateHistoryProtocolModule extends BaseProtocolModule<IHeartRateHistoryProtocol> {
    public HeartRateHistoryProtocolModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    protected Class<IHeartRateHistoryProtocol> protocolClass() {
        return IHeartRateHistoryProtocol.class;
    }

    @ReactMethod
    public void getHistory(Promise promise) {
        // The JavaScript method name getHistory maps to the protocol's getHeartRateHistory call.
        protocol(promise).getHeartRateHistory(CallbackHelper.getResultCallback(promise));
    }

    @ReactMethod
    public void enableEvent(boolean enable) {
        if (enable) {
            // Installing the listener forwards each history value as an event. Passing false sets
            // the listener to null so no further events are sent.
            protocol(null)
                    .setHeartRateHistoryListener(
                            (value) -> sendEvent("HeartRateHistoryEvent", value));
        } else {
            protocol(null).setHeartRateHistoryListener(null);
        }
    }

    @Override
    public String getName() {
        return "HeartRateHistoryProtocolModule";
    }
}
