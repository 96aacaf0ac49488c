/*
 * Starts the device's automatic time adjustment from React Native. The protocol call needs the
 * current Activity, so the method rejects first when there is none and only then looks up the
 * protocol.
 */
package com.ralledex.wearable.bridge.protocol;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.ralledex.wearable.bridge.util.CallbackHelper;
import com.ralledex.wearable.universal.IAutoAdjustTimeProtocol;

public class AutoAdjustTimeProtocolModule extends BaseProtocolModule<IAutoAdjustTimeProtocol> {
    public AutoAdjustTimeProtocolModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    protected Class<IAutoAdjustTimeProtocol> protocolClass() {
        return IAutoAdjustTimeProtocol.class;
    }

    @ReactMethod
    public void startAutoAdjustTime(Promise promise) {
        // Without an Activity the promise is rejected with "-1" and the protocol is never looked
        // up, so the proxy's "protocol not support" rejection cannot also fire.
        if (getCurrentActivity() == null) {
            promise.reject("-1", "current activity is null");
            return;
        }
        protocol(promise).startAutoAdjustTime(getCurrentActivity(), CallbackHelper.getResultCallback(promise));
    }

    @Override
    public String getName() {
        return AutoAdjustTimeProtocolModule.class.getSimpleName();
    }

}
