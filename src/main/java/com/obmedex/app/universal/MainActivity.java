package com.obmedex.app.universal;

import android.content.Intent;

import com.facebook.react.ReactActivity;
import com.ralledex.wearable.bridge.utilmodule.HealthProviderModule;

/**
 * The React Native screen; it hands the login redirect and sign-in results to the health module.
 */
public class MainActivity extends ReactActivity {

    @Override
    protected String getMainComponentName() {
        return "universal";
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        HealthProviderModule.processNewIntent(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        HealthProviderModule.onActivityResult(requestCode, resultCode, data);
    }
}
