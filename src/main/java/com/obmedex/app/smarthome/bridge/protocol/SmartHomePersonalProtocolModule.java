/*
 * Exposes reads and writes of the device's personal profile and account to React Native, and each
 * call settles a promise. Reads use CallbackHelper.getResultCallback and writes use
 * setResultCallback. All calls go through the proxied ISmartHomeIPersonalProtocol, so an
 * unsupported device rejects with code "-1".
 */
package com.obmedex.app.smarthome.bridge.protocol;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.obmedex.app.smarthome.bridge.utilities.CallbackHelper;
import com.obmedex.app.smarthome.protocols.ISmartHomeIPersonalProtocol;

public class SmartHomePersonalProtocolModule extends BaseProtocolModule<ISmartHomeIPersonalProtocol> {

    public SmartHomePersonalProtocolModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    protected Class<ISmartHomeIPersonalProtocol> protocolClass() {
        return ISmartHomeIPersonalProtocol.class;
    }

    @Override
    public String getName() {
        return "SmartHomePersonalProtocolModule";
    }

    @ReactMethod
    public void getPersonalInfo(Promise promise) {
        protocol(promise).getPersonalInfo(CallbackHelper.getResultCallback(promise));
    }

    @ReactMethod
    public void setPersonalInfo(String name, boolean gender, int height, int weight, String birthDay, String photoPath, Promise promise) {
        // The fields pass unchanged to the protocol: gender arrives as a boolean, height and
        // weight as ints, and birthDay and photoPath as strings.
        protocol(promise).setPersonalInfo(name, gender, height, weight, birthDay, photoPath, CallbackHelper.setResultCallback(promise));
    }


    @ReactMethod
    public void getAccount(Promise promise) {
        protocol(promise).getAccount(CallbackHelper.getResultCallback(promise));
    }

    @ReactMethod
    public void setAccount(String account, Promise promise) {
        // If the device lacks this protocol, the callback built here is never called, and the
        // promise is rejected instead.
        protocol(promise).setAccount(account, CallbackHelper.setResultCallback(promise));
    }

}
