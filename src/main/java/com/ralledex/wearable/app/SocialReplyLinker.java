/*
 * Lets the watch answer social-app notifications. enable stores a Context and registers this
 * object with WearableFactory. When onInit runs and the social-reply protocol is supported, each
 * reply is handed to DirectReplyManager with its timestampCrc, message and the stored Context. The
 * result is returned to the watch through responseReplyResult, whose acknowledgement the callback
 * ignores.
 */
package com.ralledex.wearable.app;

import android.content.Context;

import com.obmedex.socialdirectreply.DirectReplyManager;
import com.ralledex.wearable.IWearableManager;
import com.ralledex.wearable.bridge.WearableFactory;
import com.ralledex.wearable.universal.ISocialReplyProtocol;
import com.ralledex.wearable.universal.callback.SetResultCallback;

public class SocialReplyLinker implements WearableFactory.OnInitListener{

    private static SocialReplyLinker instance;

    public static SocialReplyLinker instance() {
        if (instance == null) {
            instance = new SocialReplyLinker();
        }
        return instance;
    }

    private SocialReplyLinker() {
    }

    private SetResultCallback callback = new SetResultCallback() {
        @Override
        public void onFailed(int errorCode, String errorMsg) {

        }

        @Override
        public void onSuccess() {

        }
    };

    /**
     * Captured by the reply listener at call time, not at install time, so it must be set by
     * enable before a reply arrives.
     */
    private Context context;

    public void enable(Context context) {
        WearableFactory.registerListener(this);
        this.context = context;
    }

    @Override
    public void onInit() {
        IWearableManager manager = WearableFactory.instance();
        if (!manager.isProtocolSupport(ISocialReplyProtocol.class)) {
            return;
        }

        ISocialReplyProtocol control = manager.getProtocol(ISocialReplyProtocol.class);
        control.setSocialReplyListener((socialReply) -> {
            // timestampCrc is passed through unchanged as the key DirectReplyManager uses to pick
            // the notification being answered.
            control.responseReplyResult(DirectReplyManager.getInstance().replyToNotification(socialReply.timestampCrc,socialReply.message,context),callback);
        });
    }
}
