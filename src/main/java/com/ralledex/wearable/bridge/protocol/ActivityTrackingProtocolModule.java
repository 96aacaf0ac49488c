/*
 * Exposes the device's activity-tracking switch to React Native as a read and a write. Each call
 * goes through protocol(promise), so a device without the protocol gets its promise rejected with
 * "-1" by the BaseProtocolModule proxy instead of reaching CallbackHelper.
 */
package com.ralledex.wearable.bridge.protocol;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.ralledex.wearable.bridge.util.CallbackHelper;
import com.ralledex.wearable.universal.IActivityTrackingProtocol;

public class ActivityTrackingProtocolModule extends BaseProtocolModule<IActivityTrackingProtocol> {
    public ActivityTrackingProtocolModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    protected Class<IActivityTrackingProtocol> protocolClass() {
        return IActivityTrackingProtocol.class;
    }

    /**
     * The read passes the promise through getResultCallback, while enableActivityTracking below
     * uses setResultCallback.
     */
    @ReactMethod
    public void getEnableActivityTracking(Promise promise) {
        protocol(promise).getEnableActivityTracking(CallbackHelper.getResultCallback(promise));
    }

    @ReactMethod
    public void enableActivityTracking(boolean enable, Promise promise) {
        protocol(promise).enableActivityTracking(enable, CallbackHelper.setResultCallback(promise));
    }

    @Override
    public String getName() {
        return ActivityTrackingProtocolModule.class.getSimpleName();
    }

}
