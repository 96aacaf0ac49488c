/*
 * Gives JavaScript access to the preset SMS replies stored on the watch: the list, the maximum
 * count, and adding, editing or deleting entries. The maximum count is returned directly by the
 * protocol. Every other operation settles its promise through a CallbackHelper callback.
 */
package com.ralledex.wearable.bridge.protocol;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.ralledex.wearable.bridge.util.CallbackHelper;
import com.ralledex.wearable.universal.IDefaultSmsProtocol;

public class DefaultSmsProtocolModule extends BaseProtocolModule<IDefaultSmsProtocol> {
    public DefaultSmsProtocolModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    protected Class<IDefaultSmsProtocol> protocolClass() {
        return IDefaultSmsProtocol.class;
    }

    @ReactMethod
    public void getMaxSmsCount(Promise promise) {
        // Unlike the list and the edit calls, the limit is read synchronously and resolved
        // immediately.
        promise.resolve(protocol(promise).getMaxSmsCount());
    }

    @ReactMethod
    public void getSmsList(Promise promise) {
        protocol(promise).getSmsList(CallbackHelper.getResultCallback(promise));
    }

    @ReactMethod
    public void addSms(String sms, Promise promise) {
        protocol(promise).addSms(sms, CallbackHelper.setResultCallback(promise));
    }

    @ReactMethod
    public void editSms(int index, String sms, Promise promise) {
        // index selects the existing entry to replace and is passed unchanged; this code does not
        // check it against the list length.
        protocol(promise).editSms(index, sms, CallbackHelper.setResultCallback(promise));
    }

    @ReactMethod
    public void deleteSms(int index, Promise promise) {
        // As with editSms, index is forwarded without a bounds check.
        protocol(promise).deleteSms(index, CallbackHelper.setResultCallback(promise));
    }

    @Override
    public String getName() {
        return "DefaultSmsProtocolModule";
    }
}
