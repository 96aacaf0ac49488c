/*
 * Gives JavaScript the current step data from an IRealStepProtocol implementation. getRealStep
 * answers once through CallbackHelper.getResultCallback. enableEvent subscribes to ongoing step
 * updates, which arrive as "RealStepEvent".
 */
package com.ralledex.wearable.bridge.protocol;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.ralledex.wearable.bridge.util.CallbackHelper;
import com.ralledex.wearable.universal.IRealStepProtocol;

public class RealStepProtocolModule extends BaseProtocolModule<IRealStepProtocol>{
    public RealStepProtocolModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    protected Class<IRealStepProtocol> protocolClass() {
        return IRealStepProtocol.class;
    }

    @Override
    public String getName() {
        return "RealStepProtocolModule";
    }





    @ReactMethod
    public void getRealStep(Promise promise){
        // This one-off read and the event stream are separate paths, and reading does not depend
        // on enableEvent having been called.
        protocol(promise)
                .getRealStep(CallbackHelper.getResultCallback(promise));
    }


    @ReactMethod
    public void enableEvent(boolean enable){
        if(enable){
            // Every payload from the protocol listener is sent unchanged under the fixed name
            // "RealStepEvent".
            protocol(null).setRealStepListener((data)->{
                sendEvent("RealStepEvent",data);
            });
        }else{
            protocol(null).setRealStepListener(null);
        }
    }
}
