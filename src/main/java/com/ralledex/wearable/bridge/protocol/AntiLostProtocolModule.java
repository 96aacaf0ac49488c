/*
 * Bridges the anti-lost features to React Native: ringing the device, switching anti-lost on or
 * off, reading its status, and asking which features are supported. Two listener switches forward
 * device notifications to JS as FindPhoneEvent and AntiLostEvent through sendEvent.
 */
package com.ralledex.wearable.bridge.protocol;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.ralledex.wearable.bridge.util.CallbackHelper;
import com.ralledex.wearable.universal.IAntiLostProtocol;

public class AntiLostProtocolModule extends BaseProtocolModule<IAntiLostProtocol> {
    public AntiLostProtocolModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    protected Class<IAntiLostProtocol> protocolClass() {
        return IAntiLostProtocol.class;
    }

    @ReactMethod
    public void findDevice(boolean enable, Promise promise) {
        protocol(promise).findDevice(enable, CallbackHelper.setResultCallback(promise));
    }

    @ReactMethod
    public void enableAntiLost(boolean enable, Promise promise) {
        protocol(promise).enableAntiLost(enable, CallbackHelper.setResultCallback(promise));
    }

    @ReactMethod
    public void getAntiLostStatus(Promise promise) {
        protocol(promise).getAntiLostStatus(CallbackHelper.getResultCallback(promise));
    }

    /**
     * Each enable installs a new lambda and disable passes null. With protocol(null), a missing
     * protocol is dropped without any error to JS.
     */
    @ReactMethod
    public void setFindPhoneListener(boolean enable) {
        if (enable) {
            protocol(null).setFindPhoneListener((data) -> sendEvent("FindPhoneEvent", data));
        } else {
            protocol(null).setFindPhoneListener(null);
        }
    }

    /**
     * Follows the same pattern as setFindPhoneListener, but the payload goes out under
     * AntiLostEvent.
     */
    @ReactMethod
    public void setAntiLostListener(boolean enable) {
        if (enable) {
            protocol(null).setAntiLostListener((data) -> sendEvent("AntiLostEvent", data));
        } else {
            protocol(null).setAntiLostListener(null);
        }
    }

    /**
     * value is used as an ordinal of AntiLostSupport: 0 selects the first constant, and a negative
     * value or one past the last throws ArrayIndexOutOfBoundsException before the proxy is called.
     * The answer comes back synchronously and is resolved here, not through a CallbackHelper
     * callback.
     */
    @ReactMethod
    public void isSupport(int value, Promise promise) {
        promise.resolve(protocol(promise).isSupport(IAntiLostProtocol.AntiLostSupport.values()[value]));
    }

    @Override
    public String getName() {
        return "AntiLostProtocolModule";
    }
}
