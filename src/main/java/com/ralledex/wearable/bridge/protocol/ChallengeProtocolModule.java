/*
 * Gets and sets a challenge on the device, converting the JS map into an
 * IChallengeProtocol.Challenge for the write. A listener switch relays challenge results to JS as
 * ChallengeEvent. Calls with a promise reject through the BaseProtocolModule proxy when the
 * protocol is missing.
 */
package com.ralledex.wearable.bridge.protocol;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.obmedex.app.smarthome.shared_bridge_library.util.ReactConvert;
import com.ralledex.wearable.bridge.util.CallbackHelper;
import com.ralledex.wearable.universal.IChallengeProtocol;

/**
 * Challenge mode
 */
public class ChallengeProtocolModule extends BaseProtocolModule<IChallengeProtocol> {
    public ChallengeProtocolModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    protected Class<IChallengeProtocol> protocolClass() {
        return IChallengeProtocol.class;
    }

    @ReactMethod
    public void getChallenge(Promise promise) {
        protocol(promise).getChallenge(CallbackHelper.getResultCallback(promise));
    }

    /**
     * protocol(promise) is evaluated before ReactConvert.toObject, so the map is converted even
     * when the proxy then rejects for a missing protocol.
     */
    @ReactMethod
    public void setChallenge(ReadableMap config, Promise promise) {
        protocol(promise).setChallenge(ReactConvert.toObject(config, IChallengeProtocol.Challenge.class),
                CallbackHelper.setResultCallback(promise));
    }

    /**
     * Each enable registers a new lambda that sends the result object unchanged, and disable
     * passes null. Because it uses protocol(null), a device without the protocol ignores both
     * calls.
     */
    @ReactMethod
    public void enableEvent(boolean enable) {
        if (enable) {
            protocol(null).setChallengeResultListener((result) -> sendEvent("ChallengeEvent", result));
        } else {
            protocol(null).setChallengeResultListener(null);
        }
    }

    /**
     * Fixed string, so the JS module name does not follow a class rename.
     */
    @Override
    public String getName() {
        return "ChallengeProtocolModule";
    }
}
