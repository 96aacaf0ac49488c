package com.obmedex.app.universal;

import android.content.Intent;
import android.os.Bundle;

import com.facebook.react.ReactActivity;
import com.obmedex.app.universal.activites.OtaFirmwareStartActivity;
import com.ralledex.wearable.bridge.utilmodule.HealthProviderModule;
import com.ralledex.wearable.earphone.events.NativeOtaTriggeredEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The React Native screen; it hands the login redirect and sign-in results to the health module
 * and opens the earbuds' firmware update screens when JavaScript asks for them.
 */
public class MainActivity extends ReactActivity {

    @Override
    protected String getMainComponentName() {
        return "universal";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * WearableModule.navigateToNativeOtaPage posts this with the firmware's download link.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNativeOtaTriggeredEvent(NativeOtaTriggeredEvent event) {
        Intent intent = new Intent(this, OtaFirmwareStartActivity.class);
        intent.putExtra(OtaFirmwareStartActivity.DOWNLOAD_URL_KEY, event.getDownloadPath());
        startActivity(intent);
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
