/*
 * Bridges the backlight to React Native: it reads the current setting, lists the allowed levels
 * and durations, writes a level and a duration, and relays changes as BacklightEvent. The option
 * lists are returned synchronously by the protocol and converted with ReactConvert.toReact. The
 * current value and the write go through CallbackHelper callbacks.
 */
package com.ralledex.wearable.bridge.protocol;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.obmedex.app.smarthome.shared_bridge_library.util.ReactConvert;
import com.ralledex.wearable.bridge.util.CallbackHelper;
import com.ralledex.wearable.universal.IBacklightProtocol;

public class BacklightProtocolModule extends BaseProtocolModule<IBacklightProtocol> {

    public BacklightProtocolModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    protected Class<IBacklightProtocol> protocolClass() {
        return IBacklightProtocol.class;
    }

    @ReactMethod
    public void getBacklight(Promise promise) {
        protocol(promise).getBacklight(CallbackHelper.getResultCallback(promise));
    }

    /**
     * The option list is resolved directly after toReact conversion, unlike getBacklight, which
     * answers later through a callback.
     */
    @ReactMethod
    public void getLevelOptions(Promise promise) {
        promise.resolve(ReactConvert.toReact(protocol(promise).getLevelOptions()));
    }

    @ReactMethod
    public void getDurationOptions(Promise promise) {
        promise.resolve(ReactConvert.toReact(protocol(promise).getDurationOptions()));
    }

    /**
     * level and duration are forwarded unchanged, with no check here against getLevelOptions or
     * getDurationOptions.
     */
    @ReactMethod
    public void setBacklight(int level, int duration, Promise promise) {
        protocol(promise).setBacklight(level, duration, CallbackHelper.setResultCallback(promise));
    }

    @ReactMethod
    public void enableEvent(boolean enable) {
        if (enable) {
            protocol(null).setBacklightListener((data) -> sendEvent("BacklightEvent", data));
        } else {
            protocol(null).setBacklightListener(null);
        }
    }

    @Override
    public String getName() {
        return "BacklightProtocolModule";
    }

}
