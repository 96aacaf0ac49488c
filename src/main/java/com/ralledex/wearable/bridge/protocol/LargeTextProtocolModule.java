/*
 * Lets JavaScript read and toggle the watch's large-text setting. Both calls settle their promise
 * through CallbackHelper callbacks.
 */
package com.ralledex.wearable.bridge.protocol;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.ralledex.wearable.bridge.util.CallbackHelper;
import com.ralledex.wearable.universal.ILargeTextProtocol;

public class LargeTextProtocolModule extends BaseProtocolModule<ILargeTextProtocol> {

    public LargeTextProtocolModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    protected Class<ILargeTextProtocol> protocolClass() {
        return ILargeTextProtocol.class;
    }

    @ReactMethod
    public void getLargeText(Promise promise) {
        // The current setting arrives asynchronously through the generic result callback.
        protocol(promise).getLargeText(CallbackHelper.getResultCallback(promise));
    }

    @ReactMethod
    public void setLargeText(boolean enable, Promise promise) {
        // The boolean is forwarded unchanged, and success or failure settles the same promise.
        protocol(promise).setLargeText(enable, CallbackHelper.setResultCallback(promise));
    }

    @Override
    public String getName() {
        return "LargeTextProtocolModule";
    }
}
