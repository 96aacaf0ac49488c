/*
 * Lets the watch send SMS replies. enable registers this object with WearableFactory. When onInit
 * runs and the SMS-reply protocol is supported, each reply from the watch is sent through
 * ReplySmsManager to its number. Whatever sendSms returns is handed back to the watch as the reply
 * result, and the acknowledgement goes to a callback that ignores it.
 */
package com.ralledex.wearable.app;

import com.obmedex.replysms.ReplySmsManager;
import com.ralledex.wearable.IWearableManager;
import com.ralledex.wearable.bridge.WearableFactory;
import com.ralledex.wearable.universal.ISmsReplyProtocol;
import com.ralledex.wearable.universal.callback.SetResultCallback;

public class SmsReplyLinker implements WearableFactory.OnInitListener{

    private static SmsReplyLinker instance;

    public static SmsReplyLinker instance() {
        if (instance == null) {
            instance = new SmsReplyLinker();
        }
        return instance;
    }

    private SmsReplyLinker() {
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
     * Only registers for init; nothing here is set up until WearableFactory calls onInit.
     */
    public void enable() {
        WearableFactory.registerListener(this);
    }

    @Override
    public void onInit() {
        IWearableManager manager = WearableFactory.instance();
        if (!manager.isProtocolSupport(ISmsReplyProtocol.class)) {
            return;
        }

        ISmsReplyProtocol control = manager.getProtocol(ISmsReplyProtocol.class);
        control.setSmsReplyListener((smsReply) -> {
            // The send happens on the listener's thread and its return value goes straight back,
            // so the watch learns the outcome only after sendSms returns.
            control.responseReplyResult(ReplySmsManager.getInstance().sendSms(smsReply.number,smsReply.message),callback);
        });
    }
}
