/*
 * Exposes one JavaScript call that sets the watch time: the map from JavaScript is converted into
 * a small holder, and its date and two time zones go to the time protocol, whose callback then
 * settles the promise.
 */
package com.ralledex.wearable.bridge.protocol;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.obmedex.app.smarthome.shared_bridge_library.util.ReactConvert;
import com.ralledex.wearable.bridge.util.CallbackHelper;
import com.ralledex.wearable.universal.ITimeProtocol;

import java.util.Date;
import java.util.TimeZone;

public class TimeProtocolModule extends BaseProtocolModule<ITimeProtocol> {
    public TimeProtocolModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    protected Class<ITimeProtocol> protocolClass() {
        return ITimeProtocol.class;
    }

    @ReactMethod
    public void setTime(ReadableMap schedule, Promise promise) {
        // The map is converted into a Time holder, and only its three fields reach the protocol.
        Time time = ReactConvert.toObject(schedule, Time.class);
        protocol(promise).setTime(time.date, time.timeZone, time.timeZone2, CallbackHelper.setResultCallback(promise));
    }

    @Override
    public String getName() {
        return "TimeProtocolModule";
    }

    /**
     * Plain holder that receives the converted map; the second time zone is sent alongside the
     * first.
     */
    private static class Time {
        public Date date;
        public TimeZone timeZone;
        public TimeZone timeZone2;
    }
}
