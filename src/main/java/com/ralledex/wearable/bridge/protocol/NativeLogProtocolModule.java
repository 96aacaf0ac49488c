/*
 * Switches native logging on the device on or off through an INativeLogProtocol implementation.
 * Its one write settles the JS promise through CallbackHelper.setResultCallback.
 */
package com.ralledex.wearable.bridge.protocol;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.ralledex.wearable.bridge.util.CallbackHelper;
import com.ralledex.wearable.universal.INativeLogProtocol;

import javax.annotation.Nonnull;

public class NativeLogProtocolModule extends BaseProtocolModule<INativeLogProtocol> {
    public NativeLogProtocolModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    protected Class<INativeLogProtocol> protocolClass() {
        return INativeLogProtocol.class;
    }

    @ReactMethod
    public void setNativeLog(boolean enable, Promise promise) {
        protocol(promise).setNativeLog(enable, CallbackHelper.setResultCallback(promise));
    }

    @Nonnull
    @Override
    public String getName() {
        return "NativeLogProtocolModule";
    }
}
