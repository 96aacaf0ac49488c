/*
 * Bridges the watch's inactivity (sedentary) reminder to JavaScript. It reads the current setting
 * through a promise, and writes a new one with start time, duration and weekly repeat days.
 * Reminders are forwarded as InActivityEvent events while the listener is installed.
 */
package com.ralledex.wearable.bridge.protocol;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.google.gson.reflect.TypeToken;
import com.obmedex.app.smarthome.shared_bridge_library.util.ReactConvert;
import com.ralledex.wearable.bridge.util.CallbackHelper;
import com.ralledex.wearable.universal.IInActivityProtocol;
import com.ralledex.wearable.universal.WeekRepeatMode;

import java.util.List;

public class InActivityProtocolModule extends BaseProtocolModule<IInActivityProtocol> {
    public InActivityProtocolModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    protected Class<IInActivityProtocol> protocolClass() {
        return IInActivityProtocol.class;
    }

    @ReactMethod
    public void getInActivity(Promise promise) {
        protocol(promise).getInActivity(CallbackHelper.getResultCallback(promise));
    }

    /**
     *
     * @param enable 是否开启
     * @param startHour 开始的小时
     * @param startMinute 开始的分钟
     * @param continuousMinute 不动持续的分钟
     * @param repeat 重复的星期数据
     * @param promise 回调
     */
    @ReactMethod
    public void setInActivity(
            boolean enable,
            int startHour,
            int startMinute,
            int continuousMinute,
            ReadableArray repeat,
            Promise promise
    ) {
        // The repeat array is converted with Gson into a List of WeekRepeatMode. The time fields
        // are passed unchanged. For example, startHour 22, startMinute 30 and continuousMinute 60
        // reach the protocol as those three numbers.
        protocol(promise)
                .setInActivity(
                        enable,
                        startHour,
                        startMinute,
                        continuousMinute,
                        ReactConvert.toObject(repeat, new TypeToken<List<WeekRepeatMode>>() {
                        }.getType()),
                        CallbackHelper.setResultCallback(promise)
                );
    }

    @ReactMethod
    public void enableEvent(boolean enable) {
        // protocol(null) is used because there is no promise. true forwards each reminder value as
        // InActivityEvent, and false removes the listener by passing null.
        if (enable) {
            protocol(null)
                    .setInActivityListener(
                            (value) -> sendEvent("InActivityEvent", value)
                    );
        } else {
            protocol(null)
                    .setInActivityListener(null);
        }
    }

    @Override
    public String getName() {
        return "InActivityProtocolModule";
    }
}
