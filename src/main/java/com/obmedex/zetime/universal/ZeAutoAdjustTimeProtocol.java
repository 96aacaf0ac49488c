/*
 * Runs automatic time adjustment in ZeAutoAdjustTimeActivity and returns its outcome. A one-shot
 * broadcast receiver registered on the calling activity waits for NOTIFY_ACTION, maps the result
 * extra to an AutoAdjustTimeResult and passes it to the callback.
 */
package com.obmedex.zetime.universal;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.obmedex.zetime.universal.autoadjusttime.ZeAutoAdjustTimeActivity;
import com.ralledex.wearable.universal.IAutoAdjustTimeProtocol;
import com.ralledex.wearable.universal.callback.GetResultCallback;

public class ZeAutoAdjustTimeProtocol implements IAutoAdjustTimeProtocol {


    @Override
    public void startAutoAdjustTime(Activity activity, GetResultCallback<AutoAdjustTimeResult> callback) {
        // The receiver is registered before the activity starts, so a result broadcast sent early
        // is still caught.
        activity.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The int extra is an index into the enum values; a missing extra gives 0, the
                // first value.
                int type = intent.getIntExtra("result", 0);
                AutoAdjustTimeResult[] results = AutoAdjustTimeResult.values();
                // An index outside the enum is ignored and the receiver stays registered. A valid
                // index is delivered once, and the receiver then unregisters itself.
                if (type < 0 || type >= results.length) {
                    return;
                }
                callback.onSuccess(results[type]);
                context.unregisterReceiver(this);
            }
        }, new IntentFilter(ZeAutoAdjustTimeActivity.NOTIFY_ACTION));

        Intent autoAdjustIntent = new Intent(activity, ZeAutoAdjustTimeActivity.class);
        activity.startActivity(autoAdjustIntent);
    }
}
