/*
 * Pushes phone events to the watch, each with its own send method: an app message, a text, and an
 * incoming, missed or off-hook call. One listener receives the watch's ACCEPT or REJECT of a call.
 */
package com.ralledex.wearable.universal;

import com.ralledex.wearable.universal.callback.NotifyCallback;
import com.ralledex.wearable.universal.callback.SetResultCallback;

/**
 * Notifications and calls forwarded from the phone, and the watch's answer to a call.
 */
public interface INotifyProtocol extends IWearableProtocol {
    enum PhoneCallControl {
        ACCEPT,
        REJECT
    }

    /**
     * mode is a bare int, not a RemindMode.
     */
    void sendMessageNotify(String packageName, String title, String content, int mode, SetResultCallback callback);

    void sendSmsNotify(String contact, String number, String content, SetResultCallback callback);

    void sendPhoneCall(String contact, String number, SetResultCallback callback);

    void sendMissedPhoneCall(int total, String contact, String number, SetResultCallback callback);

    void sendOffHook(String contact, String number, SetResultCallback callback);

    void setPhoneCallControlListener(NotifyCallback<PhoneCallControl> callback);
}
