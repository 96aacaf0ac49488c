package com.obmedex.app.universal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.content.ContextCompat;

/**
 * Starts BootService, which runs JavaScript's "BootReceiver" task in the foreground, once the phone
 * has booted.
 */
public class BootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            // startForegroundService exists from API 26; ContextCompat starts it plainly below that (minSdk 24).
            ContextCompat.startForegroundService(context, new Intent(context, BootService.class));
        }
    }
}
