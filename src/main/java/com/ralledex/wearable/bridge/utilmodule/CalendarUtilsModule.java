/*
 * Exposes CalendarUtils.getRecentCalendars to JavaScript through a promise. The native list of
 * CalendarInfo entries is converted with ReactConvert.toReact before resolving, and a failure
 * rejects with code "-1".
 */
package com.ralledex.wearable.bridge.utilmodule;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.obmedex.app.smarthome.shared_bridge_library.util.ReactConvert;
import com.ralledex.wearable.calendar.CalendarUtils;

import java.util.List;

public class CalendarUtilsModule extends ReactContextBaseJavaModule {
    public CalendarUtilsModule(ReactApplicationContext reactApplicationContext) {
        super(reactApplicationContext);
    }

    @Override
    public String getName() {
        return "CalendarUtilsModule";
    }

    @ReactMethod
    public void getCalendar(final Promise promise) {
        CalendarUtils calendarUtils = new CalendarUtils();
        // A new CalendarUtils per call; the promise is settled only through this callback.
        calendarUtils.getRecentCalendars(getReactApplicationContext(), new CalendarUtils.ICalendarCallback() {
            @Override
            public void onSuccess(List<CalendarUtils.CalendarInfo> list) {
                // Conversion and resolution happen inside the callback, so they run on whatever
                // thread CalendarUtils calls back on.
                promise.resolve(ReactConvert.toReact(list));
            }

            @Override
            public void onError() {
                // onError carries no cause, so JavaScript gets the same fixed code and message for
                // every failure.
                promise.reject("-1", "get calendar failed");
            }
        });
    }
}
