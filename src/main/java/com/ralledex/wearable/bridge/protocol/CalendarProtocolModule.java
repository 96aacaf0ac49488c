/*
 * Reads and replaces the device's calendar entries for React Native. The write turns the JS array
 * into a typed list of CalendarInfo with ReactConvert before handing the list to the protocol.
 */
package com.ralledex.wearable.bridge.protocol;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.google.gson.reflect.TypeToken;
import com.obmedex.app.smarthome.shared_bridge_library.util.ReactConvert;
import com.ralledex.wearable.bridge.util.CallbackHelper;
import com.ralledex.wearable.universal.ICalendarProtocol;

import java.util.List;

public class CalendarProtocolModule extends BaseProtocolModule<ICalendarProtocol> {
    public CalendarProtocolModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    protected Class<ICalendarProtocol> protocolClass() {
        return ICalendarProtocol.class;
    }

    @ReactMethod
    public void getCalendar(Promise promise) {
        protocol(promise).getCalendar(CallbackHelper.getResultCallback(promise));
    }

    /**
     * A Gson TypeToken carries the full List<CalendarInfo> type, which a plain List.class would
     * lose to erasure. That keeps the elements as CalendarInfo objects instead of generic maps.
     * The conversion runs before protocol(promise), so it also happens on a device without the
     * protocol.
     */
    @ReactMethod
    public void setCalendar(ReadableArray config, Promise promise) {
        List<ICalendarProtocol.CalendarInfo> list = ReactConvert.toObject(config, new TypeToken<List<ICalendarProtocol.CalendarInfo>>() {
        }.getType());
        protocol(promise).setCalendar(list, CallbackHelper.setResultCallback(promise));
    }

    @Override
    public String getName() {
        return "CalendarProtocolModule";
    }
}
