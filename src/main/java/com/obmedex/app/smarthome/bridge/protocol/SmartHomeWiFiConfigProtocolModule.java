/*
 * Sets the device's Wi-Fi credentials and reads its Wi-Fi info from React Native. Each call
 * settles a promise through the proxied ISmartHomeWiFiConfigProtocol.
 */
package com.obmedex.app.smarthome.bridge.protocol;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.obmedex.app.smarthome.bridge.utilities.CallbackHelper;
import com.obmedex.app.smarthome.protocols.ISmartHomeWiFiConfigProtocol;

public class SmartHomeWiFiConfigProtocolModule extends BaseProtocolModule<ISmartHomeWiFiConfigProtocol> {

    public SmartHomeWiFiConfigProtocolModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    protected Class<ISmartHomeWiFiConfigProtocol> protocolClass() {
        return ISmartHomeWiFiConfigProtocol.class;
    }

    @Override
    public String getName() {
        return "SmartHomeWiFiConfigProtocolModule";
    }

    @ReactMethod
    public void setWifi(String ssid, String password, Promise promise) {
        // The ssid and password go to the protocol as given. The promise is settled by the
        // setResultCallback built from it, or rejected with "-1" when the device has no Wi-Fi
        // protocol.
        protocol(promise).setWifi(ssid, password, CallbackHelper.setResultCallback(promise));
    }

    @ReactMethod
    public void getWifiInfo(Promise promise){
        protocol(promise).getWifiInfo(CallbackHelper.getResultCallback(promise));
    }

}
