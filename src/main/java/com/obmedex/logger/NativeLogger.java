/*
 * Wraps the Logger library: init adds a console adapter gated by a saved flag and a disk adapter,
 * and each level method forwards to Logger. Call init before logging so that the adapters exist.
 */
package com.obmedex.logger;

import android.content.Context;
import android.content.SharedPreferences;

import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.DiskLogAdapter;
import com.orhanobut.logger.Logger;

public class NativeLogger {

    private SharedPreferences sharedPref;
    private static final String LogSwitchPreference = "LogSwitchPreference";
    private static final String IsLogOn = "IsLogOn";

    public NativeLogger(Context context) {
        sharedPref = context.getSharedPreferences(LogSwitchPreference, Context.MODE_PRIVATE);
    }

    public void init() {
        // The flag is read once and captured, so setLogEnabled changes console output only after
        // init runs again.
        final boolean isLogEnabled = sharedPref.getBoolean(IsLogOn, false);

        // Each init call adds another pair of adapters rather than replacing the existing ones.
        Logger.addLogAdapter(new AndroidLogAdapter(){

            @Override
            public boolean isLoggable(int priority, String tag) {
                return isLogEnabled;
            }
        });

        // This adapter has no isLoggable override, so the saved flag does not gate disk output.
        Logger.addLogAdapter(new DiskLogAdapter());
    }

    public void setLogEnabled(boolean enabled) {
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean(IsLogOn, enabled);
        editor.apply();
    }

    /**
     * The message is a format string with the object as its argument, as in debug("steps %d", 5).
     */
    public void debug(String message, Object object) {
        Logger.d(message, object);
    }

    public void error(String message, Object object) {
        Logger.e(message, object);
    }

    public void warn(String message, Object object) {
        Logger.w(message, object);
    }

    public void verbose(String message, Object object) {
        Logger.v(message, object);
    }

    public void info(String message, Object object) {
        Logger.i(message, object);
    }

    public void wtf(String message, Object object) {
        Logger.wtf(message, object);
    }

}
