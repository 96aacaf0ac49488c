/*
 * Reads and writes the device's analog-mode configuration for React Native. The write converts the
 * JS map into an AnalogModeConfig with ReactConvert, and both calls settle their promise through
 * CallbackHelper or through the proxy's "-1" rejection.
 */
package com.ralledex.wearable.bridge.protocol;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.obmedex.app.smarthome.shared_bridge_library.util.ReactConvert;
import com.ralledex.wearable.bridge.util.CallbackHelper;
import com.ralledex.wearable.universal.IAnalogModeProtocol;

public class AnalogModeProtocolModule extends BaseProtocolModule<IAnalogModeProtocol> {
    public AnalogModeProtocolModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    protected Class<IAnalogModeProtocol> protocolClass() {
        return IAnalogModeProtocol.class;
    }

    @ReactMethod
    public void getAnalogMode(Promise promise) {
        protocol(promise).getAnalogMode(CallbackHelper.getResultCallback(promise));
    }

    /**
     * Java evaluates protocol(promise) first and then the conversion, so the map is converted even
     * when the proxy will reject the promise for a missing protocol.
     */
    @ReactMethod
    public void setAnalogMode(ReadableMap config, Promise promise) {
        protocol(promise).setAnalogMode(ReactConvert.toObject(config, IAnalogModeProtocol.AnalogModeConfig.class),
                CallbackHelper.setResultCallback(promise));
    }

    /**
     * This fixed string, unlike the getSimpleName modules, keeps the JS name stable if the class
     * is renamed.
     */
    @Override
    public String getName() {
        return "AnalogModeProtocolModule";
    }
}
