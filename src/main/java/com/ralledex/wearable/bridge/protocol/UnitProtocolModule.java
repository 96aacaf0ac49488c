/*
 * Bridges the unit protocol to JavaScript: getUnit and setUnit pass through to the protocol and
 * settle their promise from its callback, while enableEvent starts or stops forwarding unit
 * changes as UnitEvent events.
 */
package com.ralledex.wearable.bridge.protocol;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.ralledex.wearable.bridge.util.CallbackHelper;
import com.ralledex.wearable.universal.IUnitProtocol;

public class UnitProtocolModule extends BaseProtocolModule<IUnitProtocol> {
    public UnitProtocolModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    protected Class<IUnitProtocol> protocolClass() {
        return IUnitProtocol.class;
    }

    @ReactMethod
    public void getUnit(Promise promise) {
        // The get callback converts the returned value for JavaScript before resolving, e.g. an
        // enum becomes its ordinal.
        protocol(promise).getUnit(CallbackHelper.getResultCallback(promise));
    }

    @ReactMethod
    public void setUnit(boolean unit, Promise promise) {
        protocol(promise).setUnit(unit, CallbackHelper.setResultCallback(promise));
    }

    @ReactMethod
    public void enableEvent(boolean enable) {
        if (enable) {
            // No promise is passed because this call has none to settle; unit changes reported by
            // the protocol are then pushed to JavaScript.
            protocol(null).setUnitListener(unit -> sendEvent("UnitEvent", unit));
        } else {
            // A null listener stops the forwarding.
            protocol(null).setUnitListener(null);
        }
    }

    @Override
    public String getName() {
        return "UnitProtocolModule";
    }
}
