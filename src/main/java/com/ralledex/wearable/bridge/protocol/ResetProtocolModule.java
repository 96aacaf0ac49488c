/*
 * Bridges a single device reset command to JavaScript. reset gets IResetProtocol through
 * protocol(promise) and leaves settling the promise to a CallbackHelper set-result callback.
 */
package com.ralledex.wearable.bridge.protocol;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.ralledex.wearable.bridge.util.CallbackHelper;
import com.ralledex.wearable.universal.IResetProtocol;

public class ResetProtocolModule extends BaseProtocolModule<IResetProtocol> {
    public ResetProtocolModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    protected Class<IResetProtocol> protocolClass() {
        return IResetProtocol.class;
    }

    @ReactMethod
    public void reset(Promise promise) {
        // The promise is not resolved here; settling it is left to the callback built from it.
        protocol(promise).reset(CallbackHelper.setResultCallback(promise));
    }

    @Override
    public String getName() {
        return "ResetProtocolModule";
    }
}
