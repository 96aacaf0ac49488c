/*
 * Reads the battery level for React Native and can push level changes as BatteryEvent. The module
 * implements NotifyCallback for Integer, so enableEvent registers the module itself with the
 * protocol and onNotify forwards each value to JS.
 */
package com.ralledex.wearable.bridge.protocol;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.ralledex.wearable.bridge.util.CallbackHelper;
import com.ralledex.wearable.universal.IBatteryProtocol;
import com.ralledex.wearable.universal.callback.NotifyCallback;

public class BatteryProtocolModule extends BaseProtocolModule<IBatteryProtocol> implements NotifyCallback<Integer> {

    private enum Event {
        BatteryEvent
    }

    public BatteryProtocolModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    protected Class<IBatteryProtocol> protocolClass() {
        return IBatteryProtocol.class;
    }

    @ReactMethod
    public void getBattery(Promise promise) {
        protocol(promise).getBattery(CallbackHelper.getResultCallback(promise));
    }

    /**
     * true registers this module and false clears the listener with null. protocol(null) means a
     * missing protocol ignores the call without rejecting anything.
     */
    @ReactMethod
    public void enableEvent(boolean enable) {
        if (enable) {
            protocol(null).setBatteryListener(this);
        } else {
            protocol(null).setBatteryListener(null);
        }
    }

    /**
     * Runs only after enableEvent(true); the Integer from the protocol becomes the BatteryEvent
     * payload unchanged.
     */
    @Override
    public void onNotify(Integer integer) {
        sendEvent(Event.BatteryEvent.name(), integer);
    }

    @Override
    public String getName() {
        return BatteryProtocolModule.class.getSimpleName();
    }
}
