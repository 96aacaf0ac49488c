/*
 * Declares how a caller listens for reply messages, each delivered as a SocialReply of text
 * fields, and sends a boolean result back.
 */
package com.ralledex.wearable.universal;

import com.ralledex.wearable.universal.callback.NotifyCallback;
import com.ralledex.wearable.universal.callback.SetResultCallback;

public interface ISocialReplyProtocol extends IWearableProtocol {

    class SocialReply {
        public String timestampCrc;
        public String appName;
        public String sender;
        public String message;
    }

    void setSocialReplyListener(NotifyCallback<SocialReply> callback);

    void responseReplyResult(boolean result, SetResultCallback callback);
}
