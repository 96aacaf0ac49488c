/*
 * Exposes the watch's city setting to React Native JavaScript. Each call looks up the
 * ICityProtocol implementation through the base module, then turns the protocol's result callback
 * into a settled promise.
 */
package com.ralledex.wearable.bridge.protocol;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.ralledex.wearable.bridge.util.CallbackHelper;
import com.ralledex.wearable.universal.ICityProtocol;

public class CityProtocolModule extends BaseProtocolModule<ICityProtocol> {
    public CityProtocolModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    protected Class<ICityProtocol> protocolClass() {
        return ICityProtocol.class;
    }

    @ReactMethod
    public void getCity(Promise promise) {
        protocol(promise).getCity(CallbackHelper.getResultCallback(promise));
    }

    @ReactMethod
    public void setCity(String city, Promise promise) {
        // The city string goes to the protocol unchanged. The callback that settles the promise is
        // built from the same promise that was handed to protocol().
        protocol(promise).setCity(city, CallbackHelper.setResultCallback(promise));
    }

    @Override
    public String getName() {
        return "CityProtocolModule";
    }
}
