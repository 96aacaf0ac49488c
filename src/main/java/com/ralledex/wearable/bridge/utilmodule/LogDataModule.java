/*
 * Exposes a React Native bridge module that lets JavaScript write device details into the shared
 * LogData singleton, store an on/off flag for Instabug in private SharedPreferences, read that
 * flag back, and dump the stored details to logcat. The static init reads the same flag at
 * application startup and builds the Instabug SDK, invoked by shake or screenshot, only when the
 * flag is true and the SDK is not yet built. After building, it registers a report-submit handler
 * that copies the LogData values into each report.
 */
package com.ralledex.wearable.bridge.utilmodule;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.google.common.base.Strings;
import com.google.gson.Gson;
import com.instabug.library.Instabug;
import com.instabug.library.InstabugColorTheme;
import com.instabug.library.invocation.InstabugInvocationEvent;
import com.instabug.library.logging.InstabugLog;
import com.instabug.library.ui.onboarding.WelcomeMessage;
import com.ralledex.wearable.app.instabug.LogData;

import java.util.List;

public class LogDataModule extends ReactContextBaseJavaModule {

    private static final String TAG = "LogDataModule";
    private static final String ENABLE_INSTABUG = "enable_instabug";

    public LogDataModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        // JavaScript looks the module up by this name, the simple class name "LogDataModule".
        return LogDataModule.class.getSimpleName();
    }

    @ReactMethod
    public void setLogData(String lastConnectDevice, String fwVersion) {
        LogData.instance().setLastConnectDevice(lastConnectDevice);
        LogData.instance().setFwVersion(fwVersion);
    }

    @ReactMethod
    public void enableInstabug(boolean isEnable, Promise promise) {
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a following isEnableInstabug call already sees the new value.
        enableInstabug(getReactApplicationContext(), isEnable);
        promise.resolve(null);
    }

    @ReactMethod
    public void isEnableInstabug(Promise promise) {
        promise.resolve(isEnableInstabug(getReactApplicationContext()));
    }

    private static void enableInstabug(Context context, boolean isEnable) {
        context.getSharedPreferences(TAG, Context.MODE_PRIVATE)
                .edit().putBoolean(ENABLE_INSTABUG, isEnable).apply();
    }

    public static boolean isEnableInstabug(Context context) {
        return context.getSharedPreferences(TAG, Context.MODE_PRIVATE)
                .getBoolean(ENABLE_INSTABUG, false);
    }

    @ReactMethod
    public void print() {
        // Null device and firmware fields print as empty strings, and the paired device list is
        // printed as JSON.
        Log.d(TAG, String.format("device=%s, isConnected=%s, fwVersion=%s, pairedDevice=%s",
                Strings.nullToEmpty(LogData.instance().getLastConnectDevice()),
                String.valueOf(LogData.instance().isConnected()),
                Strings.nullToEmpty(LogData.instance().getFwVersion()),
                new Gson().toJson(LogData.instance().getPairedDevices())));
    }

    public static void init(Application application, String token) {
        Log.d("test", "enable instabug");
        // The flag is read only here, so changing it later does not build the SDK during this run.
        if (!isEnableInstabug(application)) {
            return;
        }
        if (Instabug.isBuilt()) {
            return;
        }
        new Instabug.Builder(application, token)
                .setInvocationEvents(InstabugInvocationEvent.SHAKE, InstabugInvocationEvent.SCREENSHOT)
                .build();

        Instabug.setColorTheme(InstabugColorTheme.InstabugColorThemeLight);
        Instabug.setWelcomeMessageState(WelcomeMessage.State.DISABLED);
        setUserAttributeHandler();
    }

    private static void setUserAttributeHandler() {
        // The handler runs on each report submission, so it reads the LogData values current at
        // that moment.
        Instabug.onReportSubmitHandler((report) -> {
            Instabug.setUserAttribute("CONNECTED DEVICE", LogData.instance().getLastConnectDevice());
            Instabug.setUserAttribute("IS DEVICE CONNECTED", (LogData.instance().isConnected()) ? "YES" : "NO");
            Instabug.setUserAttribute("FW VERSION", LogData.instance().getFwVersion());

            List<String> data = LogData.instance().getPairedDevices();
            String pairedDevice = "";
            // For ["A", "B"] the loop gives "A | B | ", with a trailing separator, and an empty
            // list logs the fixed message instead.
            if (data.size() != 0) {
                for (String device : data) {
                    pairedDevice = pairedDevice + device + " | ";
                }
            } else {
                pairedDevice = "No paired device list.";
            }
            InstabugLog.i(pairedDevice);
        });
    }
}
