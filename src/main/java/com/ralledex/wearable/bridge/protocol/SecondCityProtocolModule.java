/*
 * Reads and writes the second-city setting for JavaScript. getSecondCity passes a get-result
 * callback to ISecondCityProtocol. setSecondCity first converts the incoming JS map into a
 * SecondCity object, then sends it with a set-result callback. Neither method resolves the promise
 * itself; the callbacks do.
 */
package com.ralledex.wearable.bridge.protocol;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.obmedex.app.smarthome.shared_bridge_library.util.ReactConvert;
import com.ralledex.wearable.bridge.util.CallbackHelper;
import com.ralledex.wearable.universal.ISecondCityProtocol;

public class SecondCityProtocolModule extends BaseProtocolModule<ISecondCityProtocol> {
    public SecondCityProtocolModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    protected Class<ISecondCityProtocol> protocolClass() {
        return ISecondCityProtocol.class;
    }

    @ReactMethod
    public void getSecondCity(Promise promise) {
        protocol(promise).getSecondCity(CallbackHelper.getResultCallback(promise));
    }

    @ReactMethod
    public void setSecondCity(ReadableMap setting, Promise promise) {
        // Conversion runs before protocol(promise) is called, so the protocol receives a typed
        // SecondCity rather than the map.
        ISecondCityProtocol.SecondCity data = ReactConvert.toObject(setting, ISecondCityProtocol.SecondCity.class);
        protocol(promise).setSecondCity(data, CallbackHelper.setResultCallback(promise));
    }

    @Override
    public String getName() {
        return "SecondCityProtocolModule";
    }
}
