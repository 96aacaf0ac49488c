/*
 * Bridges a background on/off setting to React Native: one read, one write, and a listener switch.
 * The listener switch forwards each change from the device as BackgroundEvent.
 */
package com.ralledex.wearable.bridge.protocol;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.ralledex.wearable.bridge.util.CallbackHelper;
import com.ralledex.wearable.universal.IBackgroundProtocol;

public class BackgroundProtocolModule extends BaseProtocolModule<IBackgroundProtocol> {
    public BackgroundProtocolModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    protected Class<IBackgroundProtocol> protocolClass() {
        return IBackgroundProtocol.class;
    }

    @ReactMethod
    public void getBackground(Promise promise) {
        protocol(promise).getBackground(CallbackHelper.getResultCallback(promise));
    }

    @ReactMethod
    public void setBackground(boolean enable, Promise promise) {
        protocol(promise).setBackground(enable, CallbackHelper.setResultCallback(promise));
    }

    /**
     * The lambda relays the payload unchanged, and false clears the listener with null. The call
     * uses protocol(null), so on a device without the protocol it does nothing and reports
     * nothing.
     */
    @ReactMethod
    public void enableEvent(boolean enable) {
        if (enable) {
            protocol(null).setBackgroundListener((data) -> sendEvent("BackgroundEvent", data));
        } else {
            protocol(null).setBackgroundListener(null);
        }
    }

    @Override
    public String getName() {
        return "BackgroundProtocolModule";
    }
}
