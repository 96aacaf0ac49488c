/*
 * Delivers SMS reply events to one registered listener. reply pushes a given number and message
 * straight to that listener. Registering a listener pushes a canned reply only when isEnableReply
 * is true; that flag starts false and nothing in this class changes it.
 */
package com.ralledex.wearable.fake.universal;

import com.ralledex.wearable.fake.util.Delay;
import com.ralledex.wearable.universal.ISmsReplyProtocol;
import com.ralledex.wearable.universal.callback.NotifyCallback;
import com.ralledex.wearable.universal.callback.SetResultCallback;

public class SmsReplyProtocol implements ISmsReplyProtocol {
    private String phoneNumber = "13333333333";
    private boolean isEnableReply = false;
    /**
     * Current listener; while it is null, calls to reply are dropped.
     */
    private NotifyCallback<SmsReply> smsReply;

    @Override
    public void setSmsReplyListener(NotifyCallback<SmsReply> callback) {
        smsReply = callback;
        if (callback == null){
            return;
        }
        if (!isEnableReply) {
            return;
        }
        Delay.oneSecond(() -> {
            SmsReply reply = new SmsReply();
            reply.number = phoneNumber;
            reply.message = "sms";
            callback.onNotify(reply);
        });
    }

    /**
     * The wearer answers an SMS with a text typed or picked on the watch.
     */
    public void reply(String number, String message) {
        // Built before the null check, so with no listener the reply is simply discarded.
        SmsReply reply = new SmsReply();
        reply.number = number;
        reply.message = message;
        // Runs on the caller's thread right away, unlike the paths that go through Delay.
        if (smsReply != null) {
            smsReply.onNotify(reply);
        }
    }

    @Override
    public void responseReplyResult(boolean isSuccess, SetResultCallback callback) {
        // isSuccess is not read; success is reported either way.
        Delay.oneSecond(callback::onSuccess);
    }

}
