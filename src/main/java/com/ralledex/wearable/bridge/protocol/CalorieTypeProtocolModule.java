/*
 * Reads and sets whether resting calories are counted on the device. Both calls forward the
 * promise through CallbackHelper, and the proxy rejects with "-1" when the device lacks
 * ICalorieTypeProtocol.
 */
package com.ralledex.wearable.bridge.protocol;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.ralledex.wearable.bridge.util.CallbackHelper;
import com.ralledex.wearable.universal.ICalorieTypeProtocol;

public class CalorieTypeProtocolModule extends BaseProtocolModule<ICalorieTypeProtocol> {
    public CalorieTypeProtocolModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    protected Class<ICalorieTypeProtocol> protocolClass() {
        return ICalorieTypeProtocol.class;
    }

    /**
     * The read goes through getResultCallback and the write below through setResultCallback.
     */
    @ReactMethod
    public void getEnableRestingCalorie(Promise promise) {
        protocol(promise).getEnableRestingCalorie(CallbackHelper.getResultCallback(promise));
    }

    @ReactMethod
    public void setEnableRestingCalorie(boolean enable, Promise promise) {
        protocol(promise).setEnableRestingCalorie(enable, CallbackHelper.setResultCallback(promise));
    }

    @Override
    public String getName() {
        return "CalorieTypeProtocolModule";
    }
}
