/*
 * Starts and ends device binding from React Native. Both calls settle their promise through
 * setResultCallback, or with the proxy's "-1" rejection when the device lacks IBindProtocol.
 */
package com.ralledex.wearable.bridge.protocol;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.ralledex.wearable.bridge.util.CallbackHelper;
import com.ralledex.wearable.universal.IBindProtocol;

public class BindProtocolModule extends BaseProtocolModule<IBindProtocol> {

    public BindProtocolModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    protected Class<IBindProtocol> protocolClass() {
        return IBindProtocol.class;
    }

    /**
     * JS calls startQRBind, the name of this Java method, while the protocol method it forwards to
     * is spelled startQrBind.
     */
    @ReactMethod
    public void startQRBind(Promise promise) {
        protocol(promise).startQrBind(CallbackHelper.setResultCallback(promise));
    }

    @ReactMethod
    public void endBind(Promise promise) {
        protocol(promise).endBind(CallbackHelper.setResultCallback(promise));
    }

    @Override
    public String getName() {
        return BindProtocolModule.class.getSimpleName();
    }

}
