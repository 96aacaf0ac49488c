/*
 * While events are enabled, every call of the take-photo listener emits "TakePhotoEvent" to
 * JavaScript without a payload. responseTakePhoto sends the JS yes or no answer back through
 * ITakePhotoProtocol and settles the promise through a set-result callback.
 */
package com.ralledex.wearable.bridge.protocol;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.ralledex.wearable.bridge.util.CallbackHelper;
import com.ralledex.wearable.universal.ITakePhotoProtocol;

public class TakePhotoProtocolModule extends BaseProtocolModule<ITakePhotoProtocol> {
    public TakePhotoProtocolModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    protected Class<ITakePhotoProtocol> protocolClass() {
        return ITakePhotoProtocol.class;
    }

    @ReactMethod
    public void enableEvent(boolean enable) {
        if (enable) {
            // The listener's argument s is ignored, so the event carries only its name, and
            // protocol gets null because there is no promise.
            protocol(null).setTakePhotoListener(s -> sendEvent("TakePhotoEvent"));
        } else {
            protocol(null).setTakePhotoListener(null);
        }
    }

    @ReactMethod
    public void responseTakePhoto(boolean agree, Promise promise) {
        // agree is passed straight to the protocol together with the callback built from the
        // promise.
        protocol(promise).responseTakePhoto(agree, CallbackHelper.setResultCallback(promise));
    }

    @Override
    public String getName() {
        return "TakePhotoProtocolModule";
    }
}
