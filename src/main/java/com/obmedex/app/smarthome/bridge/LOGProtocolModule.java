/*
 * React Native module that lets JavaScript switch a logging flag kept in the app's private shared
 * preferences. enableLogger writes the flag and resolves the promise with the value it was given.
 */
package com.obmedex.app.smarthome.bridge;

import android.content.Context;
import android.content.SharedPreferences;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

/**
 * Logger protocol module for React Native to Native communication
 */
class LOGProtocolModule extends ReactContextBaseJavaModule {
  private static final String NAME = "LOGProtocolModule";
  private static final String TAG = "LOGProtocolModule";
  private SharedPreferences sharedPreferences;


  public LOGProtocolModule(ReactApplicationContext reactContext) {
    super(reactContext);
    sharedPreferences = reactContext.getSharedPreferences("MYSCALE_DATA_KEY", Context.MODE_PRIVATE);
  }

  @ReactMethod
  public void enableLogger(boolean enable, Promise promise){
    SharedPreferences.Editor edit = sharedPreferences.edit();
    edit.putBoolean("IS_LOG_ON_KEY", enable);
    // apply() commits to disk in the background, so the promise resolves before the write is
    // durable, although later reads through these preferences already see the new value.
    edit.apply();
    promise.resolve(enable);
  }

  @Override
  public String getName() {
    return NAME;
  }
}
