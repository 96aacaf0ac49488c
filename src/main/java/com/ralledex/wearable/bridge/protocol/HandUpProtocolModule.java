/*
 * Lets JavaScript read and set the watch's raise-to-wake (hand-up) setting. It can also forward
 * the protocol's hand-up notifications as HandUpEvent events while enabled. The get and set calls
 * settle their promise through CallbackHelper callbacks.
 */
package com.ralledex.wearable.bridge.protocol;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.ralledex.wearable.bridge.util.CallbackHelper;
import com.ralledex.wearable.universal.IHandUpProtocol;

public class HandUpProtocolModule extends BaseProtocolModule<IHandUpProtocol> {

    public HandUpProtocolModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    protected Class<IHandUpProtocol> protocolClass() {
        return IHandUpProtocol.class;
    }

    @ReactMethod
    public void getEnableHandup(Promise promise) {
        protocol(promise).getEnableHandup(CallbackHelper.getResultCallback(promise));
    }

    @ReactMethod
    public void enableHandup(boolean enable, Promise promise) {
        // The boolean is forwarded as is, and the set callback settles the promise once the
        // protocol reports back.
        protocol(promise).enableHandup(enable, CallbackHelper.setResultCallback(promise));
    }

    @ReactMethod
    public void enableEvent(boolean enable) {
        // No promise exists here, so protocol(null) is used. true installs a listener that
        // forwards each value as HandUpEvent, and false clears it by passing null.
        if (enable) {
            protocol(null)
                    .setHandupListener(value -> sendEvent("HandUpEvent", value));
        } else {
            protocol(null).setHandupListener(null);
        }
    }

    @Override
    public String getName() {
        return "HandUpProtocolModule";
    }
}
