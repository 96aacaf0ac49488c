/*
 * Lets JavaScript read and write the watch menu style through an IMenuStyleProtocol
 * implementation. The getter settles its promise through CallbackHelper.getResultCallback and the
 * setter through setResultCallback. enableEvent adds a listener that pushes style changes to JS as
 * "MenuStyleEvent", or clears it with null.
 */
package com.ralledex.wearable.bridge.protocol;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.ralledex.wearable.bridge.util.CallbackHelper;
import com.ralledex.wearable.universal.IMenuStyleProtocol;

public class MenuStyleProtocolModule extends BaseProtocolModule<IMenuStyleProtocol>{
    public MenuStyleProtocolModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    protected Class<IMenuStyleProtocol> protocolClass() {
        return IMenuStyleProtocol.class;
    }

    @Override
    public String getName() {
        return "MenuStyleProtocolModule";
    }


    @ReactMethod
    public void getMenuStyle(Promise promise){
        protocol(promise)
                .getMenuStyle(CallbackHelper.getResultCallback(promise));
    }

    @ReactMethod
    public void setMenuStyle(int style,Promise promise){
        protocol(promise)
                .setMenuStyle(style,CallbackHelper.setResultCallback(promise));
    }




    @ReactMethod
    public void enableEvent(boolean enable){
        if(enable){
                // Called with a null promise because no JS caller waits on this registration.
                protocol(null).setMenuStyleListener((data)->{
                        sendEvent("MenuStyleEvent",data);
                });
        }else{
            protocol(null).setMenuStyleListener(null);
        }
    }
}
