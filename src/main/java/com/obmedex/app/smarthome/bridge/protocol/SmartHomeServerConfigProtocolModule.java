/*
 * Reads and sets the device's server URL and sets its OTA URL from React Native. Each call settles
 * a promise through CallbackHelper and the proxied ISmartHomeServerConfigProtocol.
 */
package com.obmedex.app.smarthome.bridge.protocol;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.obmedex.app.smarthome.bridge.utilities.CallbackHelper;
import com.obmedex.app.smarthome.protocols.ISmartHomeServerConfigProtocol;

public class SmartHomeServerConfigProtocolModule extends BaseProtocolModule<ISmartHomeServerConfigProtocol> {
    public SmartHomeServerConfigProtocolModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    protected Class<ISmartHomeServerConfigProtocol> protocolClass() {
        return ISmartHomeServerConfigProtocol.class;
    }

    @Override
    public String getName() {
        return "SmartHomeServerConfigProtocolModule";
    }

    @ReactMethod
    public void getServerURL(Promise promise) {
        protocol(promise).getServerURL(CallbackHelper.getResultCallback(promise));
    }

    @ReactMethod
    public void setServerURL(String url, Promise promise) {
        // The setters use the setResultCallback form, while getServerURL uses getResultCallback.
        // If the device lacks this protocol, BaseProtocolModule rejects with code "-1" and the
        // callback goes unused.
        protocol(promise).setServerURL(url, CallbackHelper.setResultCallback(promise));
    }

    @ReactMethod
    public void setOtaURL(String url, Promise promise) {
        // The OTA URL goes to the protocol as given, in the same way as the server URL above.
        protocol(promise).setOtaURL(url, CallbackHelper.setResultCallback(promise));
    }
}
