/*
 * The listener receives each number and message the watch asks to send, and responseReplyResult
 * then tells the watch whether sending succeeded.
 */
package com.ralledex.wearable.universal;

import com.ralledex.wearable.universal.callback.NotifyCallback;
import com.ralledex.wearable.universal.callback.SetResultCallback;

/**
 * Text replies the watch asks the phone to send.
 */
public interface ISmsReplyProtocol extends IWearableProtocol {
    class SmsReply {
        public String number;
        public String message;
    }

    void setSmsReplyListener(NotifyCallback<SmsReply> callback);

    void responseReplyResult(boolean isSuccess, SetResultCallback callback);
}
