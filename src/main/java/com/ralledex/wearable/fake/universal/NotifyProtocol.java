/*
 * Accepts outgoing notifications for app messages, SMS, incoming calls, missed calls and off-hook
 * events, logging each one's fields and reporting success via Delay.oneSecond. None of the send
 * methods keeps state. Call control travels the other way: a listener registered through
 * setPhoneCallControlListener receives whatever pressCall is given.
 */
package com.ralledex.wearable.fake.universal;

import android.util.Log;

import com.ralledex.wearable.fake.util.Delay;
import com.ralledex.wearable.universal.INotifyProtocol;
import com.ralledex.wearable.universal.callback.NotifyCallback;
import com.ralledex.wearable.universal.callback.SetResultCallback;

public class NotifyProtocol implements INotifyProtocol {

    private static final String TAG = NotifyProtocol.class.getSimpleName();

    @Override
    public void sendMessageNotify(String packageName, String title, String content, int mode,
                                  SetResultCallback callback) {
        Delay.oneSecond(() -> {
            // mode is formatted with %d, so it is logged as a plain integer.
            Log.d(TAG, String.format("[sendMessageNotify] app=%s title=%s content=%s mode=%d"
                    , packageName
                    , title
                    , content
                    , mode));
            callback.onSuccess();
        });
    }

    @Override
    public void sendSmsNotify(String contact, String number, String content, SetResultCallback callback) {
        Delay.oneSecond(() -> {
            // Contact and number share one field in the log line, separated by a space.
            Log.d(TAG, String.format("[sendSmsNotify] contact=%s %s body=%s"
                    , contact
                    , number
                    , content));
            callback.onSuccess();
        });
    }

    @Override
    public void sendPhoneCall(String contact, String number, SetResultCallback callback) {
        Delay.oneSecond(() -> {
            Log.d(TAG, String.format("[sendPhoneCall] contact=%s number=%s"
                    , contact
                    , number));
            callback.onSuccess();
        });
    }

    @Override
    public void sendMissedPhoneCall(int total, String contact, String number, SetResultCallback callback) {
        Delay.oneSecond(() -> {
            // total is logged first, labelled missedCall, ahead of contact and number.
            Log.d(TAG, String.format("[sendMissedPhoneCall] missedCall=%d contact=%s number=%s"
                    , total
                    , contact
                    , number));
            callback.onSuccess();
        });
    }

    @Override
    public void sendOffHook(String contact, String number, SetResultCallback callback) {
        Delay.oneSecond(() -> {
            Log.d(TAG, String.format("[sendOffHook] contact=%s number=%s"
                    , contact
                    , number));
            callback.onSuccess();
        });
    }

    /**
     * Holds only the latest listener; setting null stops pressCall from delivering anything.
     */
    private NotifyCallback<PhoneCallControl> phoneCallControl;

    @Override
    public void setPhoneCallControlListener(NotifyCallback<PhoneCallControl> callback) {
        phoneCallControl = callback;
    }

    /**
     * The wearer answers or rejects the ringing call on the watch.
     */
    public void pressCall(PhoneCallControl control) {
        // Runs the listener at once on the caller's thread, with no Delay, unlike the send
        // methods.
        if (phoneCallControl != null) {
            phoneCallControl.onNotify(control);
        }
    }
}
