/*
 * Pushes notifications to the wearable from JavaScript through an INotifyProtocol implementation.
 * Message, incoming-call and missed-call sends each forward their arguments unchanged and settle
 * the JS promise through CallbackHelper.setResultCallback. No listener is registered here, so this
 * module only sends.
 */
package com.ralledex.wearable.bridge.protocol;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.ralledex.wearable.bridge.util.CallbackHelper;
import com.ralledex.wearable.universal.INotifyProtocol;

public class NotifyProtocolModule extends BaseProtocolModule<INotifyProtocol>{
    public NotifyProtocolModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    protected Class<INotifyProtocol> protocolClass() {
        return INotifyProtocol.class;
    }

    @Override
    public String getName() {
        return "NotifyProtocolModule";
    }




    @ReactMethod
    public void sendMessageNotify(String type, String content, String sender, int colorValue, Promise promise) {
        protocol(promise)
                .sendMessageNotify(type, content, sender, colorValue,CallbackHelper.setResultCallback(promise));
    }


    @ReactMethod
    public void sendPhoneCall(String type, String sender, Promise promise) {
        protocol(promise)
                .sendPhoneCall(type, sender,CallbackHelper.setResultCallback(promise));
    }

    @ReactMethod
    public void sendMissedPhoneCall(int count, String type, String sender, Promise promise) {
        protocol(promise)
                .sendMissedPhoneCall(count, type, sender,CallbackHelper.setResultCallback(promise));
    }
}
