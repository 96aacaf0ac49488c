/*
 * Gives JavaScript sleep history in two ways. getHistory asks ISleepHistoryProtocol once and
 * settles the promise through a get-result callback. enableEvent registers a listener that pushes
 * each update as "SleepHistoryEvent". The JS method getHistory maps onto getSleepHistory on the
 * protocol.
 */
package com.ralledex.wearable.bridge.protocol;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.ralledex.wearable.bridge.util.CallbackHelper;
import com.ralledex.wearable.universal.ISleepHistoryProtocol;

public class SleepHistoryProtocolModule extends BaseProtocolModule<ISleepHistoryProtocol> {
    public SleepHistoryProtocolModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    protected Class<ISleepHistoryProtocol> protocolClass() {
        return ISleepHistoryProtocol.class;
    }

    @ReactMethod
    public void getHistory(Promise promise) {
        protocol(promise).getSleepHistory(CallbackHelper.getResultCallback(promise));
    }

    @ReactMethod
    public void enableEvent(boolean enable) {
        if (enable) {
            // protocol is called with null because event registration has no promise, and the
            // update object goes to sendEvent unchanged.
            protocol(null).setSleepHistoryListener(sleepHistoryData -> sendEvent("SleepHistoryEvent", sleepHistoryData));
        } else {
            protocol(null).setSleepHistoryListener(null);
        }
    }

    @Override
    public String getName() {
        return "SleepHistoryProtocolModule";
    }
}
