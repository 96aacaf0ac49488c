/*
 * Exposes the reminder protocol to JavaScript as a React Native module. Each promise-taking method
 * gets the IRemindProtocol instance through protocol(promise) and passes the device call a
 * CallbackHelper callback built from that promise. Reads use getResultCallback, while add, edit
 * and delete use setResultCallback. Two queries return a value directly and resolve at once.
 * enableEvent installs or clears a listener that forwards reminder updates as "RemindEvent".
 */
package com.ralledex.wearable.bridge.protocol;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.obmedex.app.smarthome.shared_bridge_library.util.ReactConvert;
import com.ralledex.wearable.bridge.util.CallbackHelper;
import com.ralledex.wearable.universal.IRemindProtocol;

public class RemindProtocolModule extends BaseProtocolModule<IRemindProtocol> {
    public RemindProtocolModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    protected Class<IRemindProtocol> protocolClass() {
        return IRemindProtocol.class;
    }

    @ReactMethod
    public void getRemind(int index,
                          Promise promise) {
        protocol(promise).getRemind(index, CallbackHelper.getResultCallback(promise));
    }

    @ReactMethod
    public void getAllRemind(boolean flag,
                             Promise promise) {
        protocol(promise).getAllRemind(flag, CallbackHelper.getResultCallback(promise));
    }

    @ReactMethod
    public void addRemind(ReadableMap data, Promise promise) {
        // The JS map becomes a typed RemindData before the protocol is looked up, so the protocol
        // never sees the raw map.
        IRemindProtocol.RemindData remind = ReactConvert.toObject(data, IRemindProtocol.RemindData.class);
        protocol(promise).addRemind(remind, CallbackHelper.setResultCallback(promise));
    }

    @ReactMethod
    public void editRemind(int index,
                           ReadableMap data,
                           Promise promise) {
        // index chooses which stored reminder the converted data replaces, and both go to the
        // protocol in a single call.
        IRemindProtocol.RemindData remind = ReactConvert.toObject(data, IRemindProtocol.RemindData.class);
        protocol(promise).editRemind(index, remind, CallbackHelper.setResultCallback(promise));
    }

    @ReactMethod
    public void deleteRemind(int index, Promise promise) {
        protocol(promise).deleteRemind(index, CallbackHelper.setResultCallback(promise));
    }

    @ReactMethod
    public void getRemindMaxCount(Promise promise) {
        // Unlike the callback-based methods, the max count comes back synchronously from the
        // protocol and resolves the promise immediately.
        promise.resolve(protocol(promise).getRemindMaxCount());
    }

    @ReactMethod
    public void getSupportedRemindMode(Promise promise) {
        // The supported modes pass through ReactConvert.toReact so the promise resolves with a
        // value the bridge can carry.
        promise.resolve(ReactConvert.toReact(protocol(promise).getSupportedRemindMode()));
    }

    @ReactMethod
    public void enableEvent(boolean enable) {
        if (enable) {
            // There is no promise in this method, so protocol is called with null, and each
            // reminder update is emitted as a "RemindEvent" with that update as payload.
            protocol(null).setRemindListener(remindData -> sendEvent("RemindEvent", remindData));
        } else {
            protocol(null).setRemindListener(null);
        }
    }

    @Override
    public String getName() {
        return "RemindProtocolModule";
    }
}
