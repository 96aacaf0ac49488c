/*
 * Bridges the sleep setting between JavaScript and the device. getSleep and setSleep each go
 * through ISleepProtocol with a CallbackHelper callback built from the promise, and setSleep
 * converts the JS map into a SleepSetting first. enableEvent turns a sleep listener on or off,
 * forwarding every change as "SleepEvent" with the protocol's data object.
 */
package com.ralledex.wearable.bridge.protocol;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.obmedex.app.smarthome.shared_bridge_library.util.ReactConvert;
import com.ralledex.wearable.bridge.util.CallbackHelper;
import com.ralledex.wearable.universal.ISleepProtocol;

public class SleepProtocolModule extends BaseProtocolModule<ISleepProtocol> {
    public SleepProtocolModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    protected Class<ISleepProtocol> protocolClass() {
        return ISleepProtocol.class;
    }

    @ReactMethod
    public void getSleep(Promise promise) {
        protocol(promise).getSleep(CallbackHelper.getResultCallback(promise));
    }

    @ReactMethod
    public void setSleep(ReadableMap setting, Promise promise) {
        // The map is converted before the protocol is looked up, so the setting handed to setSleep
        // is the typed SleepSetting.
        ISleepProtocol.SleepSetting data = ReactConvert.toObject(setting, ISleepProtocol.SleepSetting.class);
        protocol(promise).setSleep(data, CallbackHelper.setResultCallback(promise));
    }

    @ReactMethod
    public void enableEvent(boolean enable) {
        if (enable) {
            // protocol is called with null because this method has no promise to report to.
            protocol(null).setSleepListener(data -> sendEvent("SleepEvent", data));
        } else {
            protocol(null).setSleepListener(null);
        }
    }

    @Override
    public String getName() {
        return "SleepProtocolModule";
    }
}
