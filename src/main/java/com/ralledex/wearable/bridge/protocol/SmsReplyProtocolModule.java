/*
 * Only forwards SMS reply notifications from the protocol to JavaScript. enableEvent(true)
 * registers a listener that emits "SmsReplyEvent" with the received value, and false clears it
 * with a null listener. There is no request method, so JS can only listen.
 */
package com.ralledex.wearable.bridge.protocol;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.ralledex.wearable.universal.ISmsReplyProtocol;

public class SmsReplyProtocolModule extends BaseProtocolModule<ISmsReplyProtocol> {
    public SmsReplyProtocolModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    protected Class<ISmsReplyProtocol> protocolClass() {
        return ISmsReplyProtocol.class;
    }

    @ReactMethod
    public void enableEvent(boolean enable) {
        if (enable) {
            // protocol is called with null since this method receives no promise.
            protocol(null).setSmsReplyListener(s -> sendEvent("SmsReplyEvent", s));
        } else {
            protocol(null).setSmsReplyListener(null);
        }
    }

    @Override
    public String getName() {
        return "SmsReplyProtocolModule";
    }
}
