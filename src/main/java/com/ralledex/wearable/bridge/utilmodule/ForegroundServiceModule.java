/*
 * Starts NotifyService in the background for JavaScript, passing the current activity's class. The
 * closeApplication callback it supplies stops the service and then calls WearableFactory.release.
 */
package com.ralledex.wearable.bridge.utilmodule;

import android.app.Activity;
import android.content.Intent;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.obmedex.backgroundservice.NotifyService;
import com.ralledex.wearable.bridge.WearableFactory;

import javax.annotation.Nonnull;

/**
 * A wrapper of {@link NotifyService}
 */
public class ForegroundServiceModule extends ReactContextBaseJavaModule {

    public ForegroundServiceModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Nonnull
    @Override
    public String getName() {
        return "ForegroundServiceModule";
    }

    @ReactMethod
    public void startService() {
        Activity activity = getCurrentActivity();
        // Without a current activity there is no class to hand over, so the call silently does
        // nothing.
        if (activity != null) {
            new NotifyService().startBackground(getReactApplicationContext(), activity.getClass(), new NotifyService.BackgroundListener() {
                @Override
                public void closeApplication() {
                    // The stop uses the application context and a fresh explicit Intent for
                    // NotifyService, and WearableFactory.release runs only after it.
                    getReactApplicationContext().stopService(new Intent(getReactApplicationContext(), NotifyService.class));
                    WearableFactory.release();
                }
            });
        }
    }
}
