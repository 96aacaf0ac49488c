/*
 * Manages individual reminders on the wearable for JavaScript through an IRemindOneProtocol
 * implementation. Reads of one or all reminders answer through CallbackHelper.getResultCallback.
 * Add, edit and delete first convert the JS map where needed and then settle through
 * setResultCallback. The capability queries resolve the promise at once with the protocol's return
 * value, converting reminder types from their ordinal ints. enableEvent relays reminder changes as
 * "RemindOneEvent".
 */
package com.ralledex.wearable.bridge.protocol;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.obmedex.app.smarthome.shared_bridge_library.util.ReactConvert;
import com.ralledex.wearable.bridge.util.CallbackHelper;
import com.ralledex.wearable.universal.IRemindOneProtocol;
import com.ralledex.wearable.universal.RemindType;

public class RemindOneProtocolModule extends BaseProtocolModule<IRemindOneProtocol>{
    public RemindOneProtocolModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    protected Class<IRemindOneProtocol> protocolClass() {
        return IRemindOneProtocol.class;
    }

    @Override
    public String getName() {
        return "RemindOneProtocolModule";
    }





    @ReactMethod
    public void getRemind(int index, Promise promise){
        // index is passed through unchanged, and whether it counts from zero is up to the
        // protocol.
        protocol(promise).getRemind(index, CallbackHelper.getResultCallback(promise));
    }

    @ReactMethod
    public void getAllRemind(boolean setAllData, Promise promise){
        // setAllData is a flag handed straight to the protocol, and its effect on the result is
        // defined there.
        protocol(promise).getAllRemind(setAllData, CallbackHelper.getResultCallback(promise));
    }

    @ReactMethod
    public void addRemind(ReadableMap remindOne, Promise promise){
        // ReactConvert builds a RemindOneConfig from the JS map, and the protocol receives the
        // whole object.
        IRemindOneProtocol.RemindOneConfig data =
                ReactConvert.toObject(remindOne, IRemindOneProtocol.RemindOneConfig.class);
        protocol(promise).addRemind(data,  CallbackHelper.setResultCallback(promise));
    }

    @ReactMethod
    public void editRemind(int index, ReadableMap remindOne, Promise promise){
        IRemindOneProtocol.RemindOneConfig data =
                ReactConvert.toObject(remindOne, IRemindOneProtocol.RemindOneConfig.class);
        // editRemind sends both the slot index and the full converted config, so every field of
        // the reminder is sent rather than just the changed ones.
        protocol(promise).editRemind(index, data, CallbackHelper.setResultCallback(promise));
    }

    @ReactMethod
    public void deleteRemind(int index, Promise promise){
        // Deleting needs only the index, and the promise settles through the write callback like
        // add and edit.
        protocol(promise).deleteRemind(index,  CallbackHelper.setResultCallback(promise));
    }

    /**
     * 获取支持的闹钟模式 -- IRemindOneProtocol
     */
    @ReactMethod
    public void getSupportedRemindTypes(Promise promise) {
        // The JS name says types but the call reads getSupportedRemindMode. The result is
        // converted by ReactConvert and the promise resolves immediately, with no device callback.
        promise.resolve(ReactConvert.toReact(protocol(promise).getSupportedRemindMode()));
    }

    /**
     * 根据模式 获取支持的间隔 -- IRemindOneProtocol
     *
     * @param remindType RemindType 的序号
     */
    @ReactMethod
    public void getSupportedRemindIntervalsByRemindType(int remindType, Promise promise) {
        // remindType is an ordinal of RemindType: 0 maps to values()[0]. A value that is negative
        // or at least values().length throws ArrayIndexOutOfBoundsException before the protocol is
        // asked.
        promise.resolve(ReactConvert.toReact(protocol(promise).getSupportedRemindIntervalsByRemindType(RemindType.values()[remindType])));
    }

    /**
     * 返回支持的最大闹钟数量
     */
    @ReactMethod
    public void getRemindMaxCount(Promise promise) {
        // The count is resolved as returned, without ReactConvert, because it is a plain value JS
        // can take directly.
        promise.resolve(protocol(promise).getRemindMaxCount());
    }

    /**
     * 获取支持的每个模式闹钟数量 -- IRemindOneProtocol
     *
     * @param remindType RemindType 的序号
     */
    @ReactMethod
    public void getRemindMaxCountByRemindType(int remindType, Promise promise) {
        // Uses the same ordinal lookup as the interval query, so the same range rule applies:
        // values()[remindType] must exist.
        promise.resolve(protocol(promise).getRemindMaxCountByRemindType(RemindType.values()[remindType]));
    }

    @ReactMethod
    public void enableEvent(boolean enable){
        if(enable){
            // The listener forwards each reminder payload as "RemindOneEvent", and
            // enableEvent(false) clears it by passing null.
            protocol(null).setRemindListener((data)->{
                sendEvent("RemindOneEvent",data);
            });
        }else{
            protocol(null).setRemindListener(null);
        }
    }
}
