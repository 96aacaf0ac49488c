/*
 * Bridges the power-off mode between JavaScript and an IPowerOffModeProtocol implementation. JS
 * sends and receives plain ints, while the setter maps the int to a PowerOffMode constant by
 * position before writing.
 */
package com.ralledex.wearable.bridge.protocol;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.ralledex.wearable.bridge.util.CallbackHelper;
import com.ralledex.wearable.universal.IPowerOffModeProtocol;

public class PowerOffModeProtocolModule extends BaseProtocolModule<IPowerOffModeProtocol>{
    public PowerOffModeProtocolModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    protected Class<IPowerOffModeProtocol> protocolClass() {
        return IPowerOffModeProtocol.class;
    }

    @Override
    public String getName() {
        return "PowerOffModeProtocolModule";
    }




    @ReactMethod
    public void getPowerOffMode(Promise promise){
        protocol(promise)
                .getPowerOffMode(CallbackHelper.getResultCallback(promise));
    }

    @ReactMethod
    public void setPowerOffMode(int mode, Promise promise){
        // mode is an ordinal: 0 selects the first PowerOffMode constant, 1 the second, and so on.
        // A negative value or one at or beyond values().length throws
        // ArrayIndexOutOfBoundsException before the protocol is called.
        protocol(promise)
                .setPowerOffMode(IPowerOffModeProtocol.PowerOffMode.values()[mode],CallbackHelper.setResultCallback(promise));
    }
}
