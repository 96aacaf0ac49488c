/*
 * Reads and writes the ring and vibration reminder mode through an IRemindModeProtocol
 * implementation for JavaScript. The getter answers through CallbackHelper.getResultCallback. The
 * setter first converts the incoming ReadableMap to a RemindMode object, then sends its two flags
 * and settles through setResultCallback. enableEvent relays changes as "RemindModeEvent".
 */
package com.ralledex.wearable.bridge.protocol;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.obmedex.app.smarthome.shared_bridge_library.util.ReactConvert;
import com.ralledex.wearable.bridge.util.CallbackHelper;
import com.ralledex.wearable.universal.IRemindModeProtocol;

public class RemindModeProtocolModule extends BaseProtocolModule<IRemindModeProtocol>{
    public RemindModeProtocolModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    protected Class<IRemindModeProtocol> protocolClass() {
        return IRemindModeProtocol.class;
    }

    @Override
    public String getName() {
        return "RemindModeProtocolModule";
    }




    @ReactMethod
    public void getRemindMode(Promise promise){
        protocol(promise)
                .getRemindMode(CallbackHelper.getResultCallback(promise));
    }

    @ReactMethod
    public void setRemindMode(ReadableMap remindMode, Promise promise){
        // The JS map is turned into a RemindMode object so its fields can be read by name. Only
        // isRingEnable and isVibrationEnable are sent on, so any other keys in the map are
        // dropped.
        IRemindModeProtocol.RemindMode data = ReactConvert.toObject(remindMode, IRemindModeProtocol.RemindMode.class);
        protocol(promise)
                .setRemindMode(data.isRingEnable, data.isVibrationEnable, CallbackHelper.setResultCallback(promise));
    }





    @ReactMethod
    public void enableEvent(boolean enable){
        if(enable){
            // Each registration uses a null promise, because enableEvent returns nothing to JS.
            protocol(null).setRemindModeListener((data)->{
                sendEvent("RemindModeEvent",data);
            });
        }else{
            protocol(null).setRemindModeListener(null);
        }
    }
}
