/*
 * Runs automatic time adjustment by opening AutoAdjustTimeActivity and waiting for its
 * NOTIFY_ACTION broadcast. The integer result extra of that broadcast becomes an
 * AutoAdjustTimeResult for the callback.
 */
package com.ralledex.wearable.fake.universal;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.ralledex.wearable.fake.universal.autoadjusttime.AutoAdjustTimeActivity;
import com.ralledex.wearable.universal.IAutoAdjustTimeProtocol;
import com.ralledex.wearable.universal.callback.GetResultCallback;

public class AutoAdjustTimeProtocol implements IAutoAdjustTimeProtocol {
    @Override
    public void startAutoAdjustTime(final Activity activity, final GetResultCallback<AutoAdjustTimeResult> callback) {
        // Registered before the activity starts, so its broadcast cannot arrive with no receiver
        // in place. The receiver unregisters itself after the first broadcast, so each call yields
        // one result.
        activity.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A missing extra defaults to 0, the first AutoAdjustTimeResult constant. The
                // value is used as an ordinal, so one outside 0 to values().length minus 1 throws.
                final int result = intent.getIntExtra("result", 0);
                callback.onSuccess(AutoAdjustTimeResult.values()[result]);
                context.unregisterReceiver(this);
            }
        }, new IntentFilter(AutoAdjustTimeActivity.NOTIFY_ACTION));

        activity.startActivity(new Intent(activity, AutoAdjustTimeActivity.class));
    }
}
