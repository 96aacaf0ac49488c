/*
 * Lets JavaScript read step history once or subscribe to it. getHistory calls getStepHistory on
 * IStepHistoryProtocol with a get-result callback that settles the promise. enableEvent installs
 * or removes a listener that emits "StepHistoryEvent" with each update.
 */
package com.ralledex.wearable.bridge.protocol;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.ralledex.wearable.bridge.util.CallbackHelper;
import com.ralledex.wearable.universal.IStepHistoryProtocol;

public class StepHistoryProtocolModule extends BaseProtocolModule<IStepHistoryProtocol> {
    public StepHistoryProtocolModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    protected Class<IStepHistoryProtocol> protocolClass() {
        return IStepHistoryProtocol.class;
    }

    @ReactMethod
    public void getHistory(Promise promise) {
        protocol(promise).getStepHistory(CallbackHelper.getResultCallback(promise));
    }

    @ReactMethod
    public void enableEvent(boolean enable) {
        if (enable) {
            // protocol receives null since there is no promise, and the update object is handed to
            // sendEvent unchanged.
            protocol(null).setStepHistoryListener(data -> sendEvent("StepHistoryEvent", data));
        } else {
            protocol(null).setStepHistoryListener(null);
        }
    }


    @Override
    public String getName() {
        return "StepHistoryProtocolModule";
    }
}
