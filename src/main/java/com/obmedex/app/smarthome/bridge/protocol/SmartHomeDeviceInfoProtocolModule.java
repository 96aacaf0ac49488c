/*
 * Exposes one promise-based React Native method, getDeviceInfo, which reads device information
 * through the ISmartHomeDeviceInfoProtocol proxy from BaseProtocolModule.
 */
package com.obmedex.app.smarthome.bridge.protocol;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.obmedex.app.smarthome.bridge.utilities.CallbackHelper;
import com.obmedex.app.smarthome.protocols.ISmartHomeDeviceInfoProtocol;

public class SmartHomeDeviceInfoProtocolModule extends BaseProtocolModule<ISmartHomeDeviceInfoProtocol> {
    public SmartHomeDeviceInfoProtocolModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    protected Class<ISmartHomeDeviceInfoProtocol> protocolClass() {
        return ISmartHomeDeviceInfoProtocol.class;
    }

    @Override
    public String getName() {
        return "SmartHomeDeviceInfoProtocolModule";
    }

    @ReactMethod
    public void getDeviceInfo(Promise promise) {
        // The promise is used twice: BaseProtocolModule rejects it if no protocol is available,
        // and otherwise the result callback from CallbackHelper settles it.
        protocol(promise).getDeviceInfo(CallbackHelper.getResultCallback(promise));
    }
}
