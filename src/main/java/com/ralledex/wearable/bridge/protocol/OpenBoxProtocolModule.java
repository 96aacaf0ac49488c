/*
 * Lets JavaScript query and set the box-open state through an IOpenBoxProtocol implementation.
 * isBoxOpened answers through CallbackHelper.getResultCallback, and setBoxOpen takes no argument
 * and settles through setResultCallback.
 */
package com.ralledex.wearable.bridge.protocol;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.ralledex.wearable.bridge.util.CallbackHelper;
import com.ralledex.wearable.universal.IOpenBoxProtocol;

public class OpenBoxProtocolModule extends BaseProtocolModule<IOpenBoxProtocol>{
    public OpenBoxProtocolModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    protected Class<IOpenBoxProtocol> protocolClass() {
        return IOpenBoxProtocol.class;
    }

    @Override
    public String getName() {
        return "OpenBoxProtocolModule";
    }




    @ReactMethod
    public void isBoxOpened(Promise promise){
        protocol(promise)
                .isBoxOpened(CallbackHelper.getResultCallback(promise));
    }

    @ReactMethod
    public void setBoxOpen(Promise promise){
        // setBoxOpen sends no value, so JS cannot choose a state here; it only triggers the
        // protocol call.
        protocol(promise)
                .setBoxOpen(CallbackHelper.setResultCallback(promise));
    }
}
