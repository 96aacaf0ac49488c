/*
 * Converts notification settings between JavaScript arrays and
 * INotifySettingProtocol.NotifySetting lists. Reads go through CallbackHelper.getResultCallback
 * and writes through setResultCallback. getSupportedConfigs differs from both: it resolves the
 * promise at once with the converted return value of the protocol.
 */
package com.ralledex.wearable.bridge.protocol;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.google.gson.reflect.TypeToken;
import com.obmedex.app.smarthome.shared_bridge_library.util.ReactConvert;
import com.ralledex.wearable.bridge.util.CallbackHelper;
import com.ralledex.wearable.universal.INotifySettingProtocol;

import java.util.List;

public class NotifySettingProtocolModule extends BaseProtocolModule<INotifySettingProtocol> {
    public NotifySettingProtocolModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    protected Class<INotifySettingProtocol> protocolClass() {
        return INotifySettingProtocol.class;
    }

    @Override
    public String getName() {
        return "NotifySettingProtocolModule";
    }




    @ReactMethod
    public void getNotifySetting(Promise promise){
        protocol(promise).getNotifySetting(CallbackHelper.getResultCallback(promise));

    }

    @ReactMethod
    public void setNotifySetting(ReadableArray dialSettingArray,ReadableArray backSettingArray, Promise promise){
        // Each anonymous TypeToken subclass keeps the full generic type List<NotifySetting>, which
        // a bare List.class would lose. ReactConvert can then build typed elements from each
        // ReadableArray. The dial array becomes the first argument and the back array the second.
        protocol(promise).setNotifySetting(ReactConvert.toObject(dialSettingArray,new TypeToken<List<INotifySettingProtocol.NotifySetting>>(){}.getType()),
                ReactConvert.toObject(backSettingArray,new TypeToken<List<INotifySettingProtocol.NotifySetting>>(){}.getType()),
                CallbackHelper.setResultCallback(promise));
    }

    /**
     * 获取支持的配置 -- INotifySettingProtocol
     */
    @ReactMethod
    public void getSupportedConfigs(Promise promise) {
        // No callback is involved here. The protocol returns the configs directly, ReactConvert
        // turns them into a React value, and the promise resolves with it in the same call.
        promise.resolve(ReactConvert.toReact(protocol(promise).getSupportedConfigs()));
    }
}
