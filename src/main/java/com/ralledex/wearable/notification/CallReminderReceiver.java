/*
 * Turns incoming-call state changes into local broadcasts. Each broadcast carries the call state,
 * the number, the contact name from NotificationUtils.numberToName and a missed-call count.
 * Outgoing-call broadcasts are ignored, as are intents without an incoming number or a telephony
 * service. Static fields keep the previous state and the count across receiver instances, so the
 * count depends on the order of states seen in this process.
 */
package com.ralledex.wearable.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class CallReminderReceiver extends BroadcastReceiver {
    public static final String NOTIFY_ACTION = "com.ralledex.wearable.phonecall";
    public static final String NOTIFY_KEY_STATE = "state";
    public static final String NOTIFY_KEY_NUMBER = "number";
    public static final String NOTIFY_KEY_NAME = "name";
    public static final String NOTIFY_KEY_MISS_COUNT = "missCount";

    /**
     * Starts as idle, so an idle report that arrives before any other state still counts as a
     * missed call.
     */
    private static int lastState = TelephonyManager.CALL_STATE_IDLE;
    private static int missCount = 0;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("android.intent.action.NEW_OUTGOING_CALL")) {
            // 呼出電話
            return;
        }
        // 來電
        TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) {
            return;
        }

        String number = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
        if (number == null) {
            return;
        }

        int callState = tm.getCallState();
        switch (callState) {
            case TelephonyManager.CALL_STATE_IDLE:
                // An idle state not preceded by off-hook counts as missed. For example, ringing
                // then idle gives missCount 1, while ringing, off-hook, idle resets to 0 on answer
                // and stays 0. Each further idle report adds one more.
                if (lastState != TelephonyManager.CALL_STATE_OFFHOOK) {
                    missCount++;
                }
                break;
            case TelephonyManager.CALL_STATE_RINGING:
                //響鈴中
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
                //接通
                missCount = 0;
                break;
            default:
                // Any other state returns without updating lastState or broadcasting.
                return;
        }

        lastState = callState;
        onNotify(context, callState, number, missCount);
    }

    private void onNotify(Context context, int state, String number, int missCount) {
        Intent intent = new Intent(NOTIFY_ACTION);
        intent.putExtra(NOTIFY_KEY_STATE, state);
        intent.putExtra(NOTIFY_KEY_NUMBER, number);
        intent.putExtra(NOTIFY_KEY_NAME, NotificationUtils.numberToName(context, number));
        intent.putExtra(NOTIFY_KEY_MISS_COUNT, missCount);
        // Sent through LocalBroadcastManager, so only receivers registered inside this app's
        // process get it.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
