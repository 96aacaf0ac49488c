/*
 * Bridges the target settings. getTarget and setTarget go through ITargetProtocol with
 * CallbackHelper callbacks that settle the promise. enableEvent forwards target changes as
 * "TargetEvent". getSupportedTarget resolves at once with the protocol's direct return value,
 * converted for React.
 */
package com.ralledex.wearable.bridge.protocol;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.obmedex.app.smarthome.shared_bridge_library.util.ReactConvert;
import com.ralledex.wearable.bridge.util.CallbackHelper;
import com.ralledex.wearable.universal.ITargetProtocol;

public class TargetProtocolModule extends BaseProtocolModule<ITargetProtocol> {
    public TargetProtocolModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    protected Class<ITargetProtocol> protocolClass() {
        return ITargetProtocol.class;
    }

    @ReactMethod
    public void getTarget(Promise promise) {
        protocol(promise).getTarget(CallbackHelper.getResultCallback(promise));
    }

    @ReactMethod
    public void setTarget(int step,
                          int kcal,
                          int distance1,
                          int distance2,
                          int time,
                          Promise promise) {
        // The five values are passed in the order they arrive from JS (step, kcal, distance1,
        // distance2, time), so callers must keep that order. Two swapped arguments would set the
        // wrong targets with no error raised here.
        protocol(promise).setTarget(step, kcal, distance1, distance2, time,
                CallbackHelper.setResultCallback(promise));
    }

    @ReactMethod
    public void enableEvent(boolean enable) {
        if (enable) {
            // protocol gets null because enableEvent has no promise.
            protocol(null).setTargetListener(target -> sendEvent("TargetEvent", target));
        } else {
            protocol(null).setTargetListener(null);
        }
    }

    @ReactMethod
    public void getSupportedTarget(Promise promise) {
        // Unlike getTarget, this does not wait for a callback: the protocol's return value is
        // converted with ReactConvert.toReact and resolves the promise immediately.
        promise.resolve(ReactConvert.toReact(protocol(promise).getSupportedTarget()));
    }

    @Override
    public String getName() {
        return "TargetProtocolModule";
    }
}
