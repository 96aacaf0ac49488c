/*
 * Forwards social reply notifications to JavaScript as "SocialReplyEvent" while enabled, and
 * clears them by passing ISocialReplyProtocol a null listener. Like the SMS reply module, it
 * offers only the event toggle and no request method.
 */
package com.ralledex.wearable.bridge.protocol;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.ralledex.wearable.universal.ISocialReplyProtocol;

public class SocialReplyProtocolModule extends BaseProtocolModule<ISocialReplyProtocol> {
    public SocialReplyProtocolModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    protected Class<ISocialReplyProtocol> protocolClass() {
        return ISocialReplyProtocol.class;
    }

    @ReactMethod
    public void enableEvent(boolean enable) {
        if (enable) {
            // protocol is called with null since enableEvent receives no promise.
            protocol(null).setSocialReplyListener(s -> sendEvent("SocialReplyEvent", s));
        } else {
            protocol(null).setSocialReplyListener(null);
        }
    }

    @Override
    public String getName() {
        return "SocialReplyProtocolModule";
    }
}
