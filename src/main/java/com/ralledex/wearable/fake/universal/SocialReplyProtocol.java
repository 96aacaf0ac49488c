package com.ralledex.wearable.fake.universal;

import android.util.Log;

import com.ralledex.wearable.fake.util.Delay;
import com.ralledex.wearable.universal.ISocialReplyProtocol;
import com.ralledex.wearable.universal.callback.NotifyCallback;
import com.ralledex.wearable.universal.callback.SetResultCallback;

/**
 * Replies to a messenger's notification from the watch; the phone's outcome is only logged.
 */
public class SocialReplyProtocol implements ISocialReplyProtocol {

    private static final String TAG = SocialReplyProtocol.class.getSimpleName();

    private NotifyCallback<SocialReply> socialReply;

    @Override
    public void setSocialReplyListener(NotifyCallback<SocialReply> callback) {
        socialReply = callback;
    }

    /**
     * The wearer answers the notification the phone stamped with timestampCrc.
     */
    public void reply(String timestampCrc, String message) {
        SocialReply reply = new SocialReply();
        reply.timestampCrc = timestampCrc;
        reply.message = message;
        if (socialReply != null) {
            socialReply.onNotify(reply);
        }
    }

    @Override
    public void responseReplyResult(boolean result, SetResultCallback callback) {
        Delay.oneSecond(() -> {
            Log.d(TAG, "[responseReplyResult] result=" + result);
            callback.onSuccess();
        });
    }
}
