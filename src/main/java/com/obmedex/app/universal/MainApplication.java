/*
 * Builds the single ReactNativeHost of the process with React Native's core package plus the
 * wearable and smart-home bridge packages, and when the process starts sets up native logging and
 * then the wearable SDK.
 */
package com.obmedex.app.universal;

import android.app.Application;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.shell.MainReactPackage;
import com.obmedex.app.smarthome.bridge.SmartHomeReactPackage;
import com.obmedex.logger.NativeLogger;
import com.ralledex.wearable.app.WearableBridgeSdk;
import com.ralledex.wearable.bridge.WearableReactPackage;

import java.util.Arrays;
import java.util.List;

/**
 * The app's start: React Native's host with the two packages that JavaScript talks to.
 */
public class MainApplication extends Application implements ReactApplication {

    /**
     * Created together with the application object, so the host and the React instance it builds
     * last as long as the process; getReactNativeHost returns this same instance on every call.
     */
    private final ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {
        @Override
        public boolean getUseDeveloperSupport() {
            // With developer support off, the host loads the JavaScript bundle packed into the app
            // instead of one served during development.
            return false;
        }

        @Override
        protected List<ReactPackage> getPackages() {
            return Arrays.asList(
                    new MainReactPackage(),
                    new WearableReactPackage(),
                    new SmartHomeReactPackage());
        }

        @Override
        protected String getJSMainModuleName() {
            return "index";
        }
    };

    @Override
    public ReactNativeHost getReactNativeHost() {
        return mReactNativeHost;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        new NativeLogger(this).init();
        WearableBridgeSdk.init(this);
    }
}
