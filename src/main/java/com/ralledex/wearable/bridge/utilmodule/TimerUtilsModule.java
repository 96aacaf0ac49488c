/*
 * Native timers for JavaScript. setTimeout queues an empty message whose what field is the timer
 * id on a main-looper handler, delayed by the given milliseconds. When it fires, the handler sends
 * "TimerUtilsEvent" with that id. clearTimeout drops every queued message with the id.
 */
package com.ralledex.wearable.bridge.utilmodule;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.obmedex.app.smarthome.shared_bridge_library.util.ReactEvent;

public class TimerUtilsModule extends ReactContextBaseJavaModule {
    private static final String EVENT = "TimerUtilsEvent";

    public TimerUtilsModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            ReactEvent.sendEvent(getReactApplicationContext(), EVENT, msg.what);
        }
    };

    @ReactMethod
    public void setTimeout(int id, int timeout) {
        // Calling twice with one id queues two messages and fires twice; clearTimeout removes
        // both.
        handler.sendEmptyMessageDelayed(id, timeout);
    }

    @ReactMethod
    public void clearTimeout(int id) {
        handler.removeMessages(id);
    }

    @Override
    public String getName() {
        return "TimerUtilsModule";
    }

}
