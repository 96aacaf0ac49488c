package com.obmedex.app.smarthome.shared_bridge_library.util;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.modules.core.DeviceEventManagerModule;

/**
 * Emits a named event to JavaScript's device event emitter.
 */
public class ReactEvent {
    public static void sendEvent(ReactContext reactContext, String name) {
        sendEvent(reactContext, name, null);
    }

    /**
     * data is converted with ReactConvert.toReact.
     */
    public static void sendEvent(ReactContext reactContext, String name, Object data) {
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(name, ReactConvert.toReact(data));
    }
}
