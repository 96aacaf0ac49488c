/*
 * Lets JavaScript read and change what the watch's custom buttons do. Plain numbers from
 * JavaScript are turned into the protocol's enum types, and the promise is settled through
 * callbacks built by CallbackHelper.
 */
package com.ralledex.wearable.bridge.protocol;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.ralledex.wearable.bridge.util.CallbackHelper;
import com.ralledex.wearable.universal.ICustomWatchButtonsProtocol;

public class CustomWatchButtonsModule extends BaseProtocolModule<ICustomWatchButtonsProtocol> {
    public CustomWatchButtonsModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    protected Class<ICustomWatchButtonsProtocol> protocolClass() {
        return ICustomWatchButtonsProtocol.class;
    }

    @ReactMethod
    public void getCustomWatchButtonsCallback(Promise promise) {
        protocol(promise)
                .getCustomButtonSetting(CallbackHelper.getResultCallback(promise));
    }

    @ReactMethod
    public void setCustomWatchButton(int position, int status, Promise promise) {
        // position is used as an index into ButtonPosition.values(), so 0 picks the first declared
        // constant. A negative or too-large number throws ArrayIndexOutOfBoundsException before
        // the protocol is reached. status is mapped through fromValue instead, so it is matched by
        // the mode's value rather than by declaration order.
        protocol(promise)
                .setCustomButtonSetting(
                        ICustomWatchButtonsProtocol.ButtonPosition.values()[position],
                        ICustomWatchButtonsProtocol.CustomButtonMode.fromValue(status),
                        CallbackHelper.setResultCallback(promise)
                );
    }

    @Override
    public String getName() {
        return "CustomWatchButtonsModule";
    }
}
