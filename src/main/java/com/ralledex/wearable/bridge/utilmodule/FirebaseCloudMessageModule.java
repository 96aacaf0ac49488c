package com.ralledex.wearable.bridge.utilmodule;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

/**
 * The cloud-messaging module that WearableReactPackage registers; JavaScript reaches it by name.
 */
public class FirebaseCloudMessageModule extends ReactContextBaseJavaModule {

    public FirebaseCloudMessageModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "FirebaseCloudMessageModule";
    }
}
