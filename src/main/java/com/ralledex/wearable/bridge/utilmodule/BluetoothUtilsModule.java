/*
 * Lets JavaScript open the system Bluetooth settings screen by starting its intent from the
 * current activity.
 */
package com.ralledex.wearable.bridge.utilmodule;

import android.content.Intent;
import android.provider.Settings;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class BluetoothUtilsModule extends ReactContextBaseJavaModule {
    public BluetoothUtilsModule(ReactApplicationContext reactApplicationContext) {
        super(reactApplicationContext);
    }

    @Override
    public String getName() {
        return "BluetoothUtilsModule";
    }

    @ReactMethod
    public void openBluetoothSetting() {
        // With no foreground activity there is nothing to start the screen from, so the call does
        // nothing and reports nothing back.
        if (getCurrentActivity() == null) {
            return;
        }
        getCurrentActivity().startActivity(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS));
    }
}
