/*
 * Bridges do-not-disturb settings between JavaScript and an INoDisturbProtocol implementation.
 * getNoDisturb answers through CallbackHelper.getResultCallback and setNoDisturb through
 * setResultCallback. enableEvent forwards updates as "NoDisturbEvent" while a listener is
 * registered.
 */
package com.ralledex.wearable.bridge.protocol;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.ralledex.wearable.bridge.util.CallbackHelper;
import com.ralledex.wearable.universal.INoDisturbProtocol;

public class NoDisturbProtocolModule extends BaseProtocolModule<INoDisturbProtocol>{
    public NoDisturbProtocolModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    protected Class<INoDisturbProtocol> protocolClass() {
        return INoDisturbProtocol.class;
    }

    @Override
    public String getName() {
        return "NoDisturbProtocolModule";
    }



    @ReactMethod
    public void getNoDisturb(Promise promise){
        protocol(promise)
                .getNoDisturb(CallbackHelper.getResultCallback(promise));
    }

    @ReactMethod
    public void setNoDisturb(boolean enable, int interval,int interval2,Promise promise){
        protocol(promise)
                .setNoDisturb(enable,interval,interval2,CallbackHelper.setResultCallback(promise));
    }


    @ReactMethod
    public void enableEvent(boolean enable){
        if(enable){
            // Passing null to protocol reflects that this registration has no promise to reject or
            // resolve.
            protocol(null).setNoDisturbListener((data)->{
                sendEvent("NoDisturbEvent",data);
            });
        }else{
            protocol(null).setNoDisturbListener(null);
        }
    }

}
