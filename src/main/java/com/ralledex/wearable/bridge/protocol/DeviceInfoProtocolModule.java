/*
 * Exposes one call that fetches the watch's device information through IDeviceInfoProtocol. The
 * asynchronous result is returned to JavaScript by settling the promise through the generic result
 * callback.
 */
package com.ralledex.wearable.bridge.protocol;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.ralledex.wearable.bridge.util.CallbackHelper;
import com.ralledex.wearable.universal.IDeviceInfoProtocol;

public class DeviceInfoProtocolModule extends BaseProtocolModule<IDeviceInfoProtocol> {
    public DeviceInfoProtocolModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    protected Class<IDeviceInfoProtocol> protocolClass() {
        return IDeviceInfoProtocol.class;
    }

    @ReactMethod
    public void getDeviceInfo(Promise promise) {
        // The promise goes both to protocol() and into the callback that delivers the info.
        protocol(promise).getDeviceInfo(CallbackHelper.getResultCallback(promise));
    }

    @Override
    public String getName() {
        return "DeviceInfoProtocolModule";
    }
}
