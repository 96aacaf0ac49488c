/*
 * Bridges link confirmation between JavaScript and an ILinkConfirmProtocol implementation.
 * sendLinkConfirm is a write whose promise is settled through CallbackHelper.setResultCallback.
 * enableEvent registers a listener that re-emits every payload to JS as a "LinkConfirmEvent", or
 * passes null to remove it.
 */
package com.ralledex.wearable.bridge.protocol;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.ralledex.wearable.bridge.util.CallbackHelper;
import com.ralledex.wearable.universal.ILinkConfirmProtocol;

public class LinkConfirmProtocolModule extends BaseProtocolModule<ILinkConfirmProtocol>{
    public LinkConfirmProtocolModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    protected Class<ILinkConfirmProtocol> protocolClass() {
        return ILinkConfirmProtocol.class;
    }

    @Override
    public String getName() {
        return "LinkConfirmProtocolModule";
    }




    @ReactMethod
    public void sendLinkConfirm(Promise promise){
        // The promise is handed both to protocol() and to the callback builder, so the JS caller
        // is answered only through that callback.
        protocol(promise)
                .sendLinkConfirm(CallbackHelper.setResultCallback(promise));
    }

    @ReactMethod
    public void enableEvent(boolean enable){
        if(enable){
            // The event name is fixed, so JS must subscribe to "LinkConfirmEvent" exactly. The
            // data object goes to sendEvent unchanged.
            protocol(null).setLinkConfirmListener((data)->{
               sendEvent("LinkConfirmEvent",data);
            });
        }else{
            protocol(null).setLinkConfirmListener(null);
        }
    }
}
