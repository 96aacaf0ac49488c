/*
 * Bridges body-temperature features to React Native: a periodic measurement timer, a temperature
 * alert, a history read, and a listener that forwards readings as BodyTemperatureEvent. Reads use
 * getResultCallback and writes use setResultCallback. All of them reject through the proxy when
 * the device lacks the protocol.
 */
package com.ralledex.wearable.bridge.protocol;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.ralledex.wearable.bridge.util.CallbackHelper;
import com.ralledex.wearable.universal.IBodyTemperatureProtocol;

public class BodyTemperatureProtocolModule extends BaseProtocolModule<IBodyTemperatureProtocol> {
    public BodyTemperatureProtocolModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    protected Class<IBodyTemperatureProtocol> protocolClass() {
        return IBodyTemperatureProtocol.class;
    }

    @ReactMethod
    public void getTimer(Promise promise) {
        protocol(promise).getTimer(CallbackHelper.getResultCallback(promise));
    }

    /**
     * enable and interval are passed together in one call, so turning the timer off still has to
     * send an interval value.
     */
    @ReactMethod
    public void setTimer(boolean enable, int interval, Promise promise) {
        protocol(promise).setTimer(enable, interval, CallbackHelper.setResultCallback(promise));
    }

    @ReactMethod
    public void getAlert(Promise promise) {
        protocol(promise).getAlert(CallbackHelper.getResultCallback(promise));
    }

    /**
     * The threshold arrives from JS as a number and is forwarded as a float together with the
     * switch.
     */
    @ReactMethod
    public void setAlert(boolean enable, float temperature, Promise promise) {
        protocol(promise).setAlert(enable, temperature, CallbackHelper.setResultCallback(promise));
    }

    /**
     * The JS name getHistory maps to getBodyTemperatureHistory on the protocol.
     */
    @ReactMethod
    public void getHistory(Promise promise) {
        protocol(promise).getBodyTemperatureHistory(CallbackHelper.getResultCallback(promise));
    }

    /**
     * true installs a lambda that relays each reading as BodyTemperatureEvent, and false clears it
     * with null. A missing protocol drops the call silently because no promise is given.
     */
    @ReactMethod
    public void enableEvent(boolean enable) {
        if (enable) {
            protocol(null).setBodyTemperatureListener((data) -> sendEvent("BodyTemperatureEvent", data));
        } else {
            protocol(null).setBodyTemperatureListener(null);
        }
    }

    @Override
    public String getName() {
        return "BodyTemperatureProtocolModule";
    }
}
