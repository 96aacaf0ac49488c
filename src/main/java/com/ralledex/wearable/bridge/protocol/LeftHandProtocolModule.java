/*
 * Exposes the wearable's left-hand setting to JavaScript as a React Native module. Each call gets
 * the ILeftHandProtocol implementation through protocol(promise). The read settles its promise
 * through CallbackHelper.getResultCallback, and the write settles it through setResultCallback.
 * enableEvent attaches or detaches a listener that forwards each update to JS as a
 * "LeftHandEvent".
 */
package com.ralledex.wearable.bridge.protocol;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.ralledex.wearable.bridge.util.CallbackHelper;
import com.ralledex.wearable.universal.ILeftHandProtocol;

public class LeftHandProtocolModule extends BaseProtocolModule<ILeftHandProtocol> {
    public LeftHandProtocolModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    protected Class<ILeftHandProtocol> protocolClass() {
        return ILeftHandProtocol.class;
    }

    @Override
    public String getName() {
        // JS reaches this module by this exact string, so changing it breaks every JS caller.
        return "LeftHandProtocolModule";
    }


    @ReactMethod
    public void getEnableLeftHand(Promise promise){
        protocol(promise).getEnableLeftHand(CallbackHelper.getResultCallback(promise));
    }

    @ReactMethod
    public void enableLeftHand(boolean enable,Promise promise){
        protocol(promise).enableLeftHand(enable , CallbackHelper.setResultCallback(promise));
    }


    @ReactMethod
    public void enableEvent(boolean enable){
        if(enable){
            // There is no promise here, so protocol is asked with null. Each enable call hands
            // over a new lambda, and disabling clears it by passing null.
            protocol(null).setLeftHandListener((data)->{
                sendEvent("LeftHandEvent",data);
            });
        }else{
            protocol(null).setLeftHandListener(null);
        }
    }
}
