/*
 * Forwards phone events to the wearable and carries the watch's call keys back. enable stores the
 * Context, registers four in-process receivers for app notifications, SMS, MMS and phone-call
 * broadcasts, and registers for WearableFactory init. Each receiver reads its extras and sends
 * them through INotifyProtocol, doing nothing while the manager lacks that protocol. onInit
 * installs a listener that accepts or rejects the ringing call through CallUtils using the stored
 * Context. Send results go to a callback that ignores them.
 */
package com.ralledex.wearable.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralledex.wearable.IWearableManager;
import com.ralledex.wearable.bridge.WearableFactory;
import com.ralledex.wearable.notification.CallUtils;
import com.ralledex.wearable.notification.MmsObserver;
import com.ralledex.wearable.notification.NotificationPreFilter;
import com.ralledex.wearable.universal.INotifyProtocol;
import com.ralledex.wearable.universal.callback.SetResultCallback;

public class NotificationLinker implements WearableFactory.OnInitListener {

    private static NotificationLinker instance;

    /**
     * Lazily creates the single instance on the first call; the constructor is private.
     */
    public static NotificationLinker instance() {
        if (instance == null) {
            instance = new NotificationLinker();
        }
        return instance;
    }

    private NotificationLinker() {
    }

    /**
     * Receives the result of every notify send in this class and ignores both outcomes.
     */
    private SetResultCallback callback = new SetResultCallback() {
        @Override
        public void onFailed(int errorCode, String errorMsg) {

        }

        @Override
        public void onSuccess() {

        }
    };

    private BroadcastReceiver notificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!WearableFactory.instance().isProtocolSupport(INotifyProtocol.class)) {
                return;
            }

            String packageName = intent.getStringExtra("app");
            String title = intent.getStringExtra("title");
            String content = intent.getStringExtra("content");
            // reminderType defaults to 0 when the broadcast omits it; missing string extras pass
            // through as null.
            int reminderType = intent.getIntExtra("reminderType", 0);

            WearableFactory.instance().getProtocol(INotifyProtocol.class).sendMessageNotify(packageName, title, content, reminderType, callback);
        }
    };

    private BroadcastReceiver smsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!WearableFactory.instance().isProtocolSupport(INotifyProtocol.class)) {
                return;
            }

            String name = intent.getStringExtra("name");
            String number = intent.getStringExtra("number");
            String body = intent.getStringExtra("body");

            WearableFactory.instance().getProtocol(INotifyProtocol.class).sendSmsNotify(name, number, body, callback);
        }
    };

    /**
     * MMS uses the extra keys supplied by MmsObserver, not the literal keys of the SMS receiver,
     * but it is sent to the watch through the same sendSmsNotify call.
     */
    private BroadcastReceiver mmsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!WearableFactory.instance().isProtocolSupport(INotifyProtocol.class)) {
                return;
            }

            String name = intent.getStringExtra(MmsObserver.instance.getNOTIFY_KEY_NAME());
            String number = intent.getStringExtra(MmsObserver.instance.getNOTIFY_KEY_NUMBER());
            String body = intent.getStringExtra(MmsObserver.instance.getNOTIFY_KEY_BODY());

            WearableFactory.instance().getProtocol(INotifyProtocol.class).sendSmsNotify(name, number, body, callback);
        }
    };

    private BroadcastReceiver callReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!WearableFactory.instance().isProtocolSupport(INotifyProtocol.class)) {
                return;
            }

            INotifyProtocol control = WearableFactory.instance().getProtocol(INotifyProtocol.class);

            String number = intent.getStringExtra("number");
            String name = intent.getStringExtra("name");
            // missCount defaults to 0 when absent and is only used for the missed-call case.
            int count = intent.getIntExtra("missCount",0);

            int status = intent.getIntExtra("state",0);
            // The state extra selects the message: 0 is a missed call, 1 a ringing call, and 2
            // off-hook. Any other value sends nothing, and a broadcast without the extra defaults
            // to 0, so it is reported as a missed call with the given count.
            switch (status){
                case 0:
                    control.sendMissedPhoneCall(count,name, number, callback);
                    break;
                case 1:
                    control.sendPhoneCall(name, number, callback);
                    break;
                case 2:
                    control.sendOffHook(name, number, callback);
                    break;
            }
        }
    };

    /**
     * Set by enable and read by the call-control listener. Until enable runs it is null, and
     * accept or reject keys from the watch are dropped.
     */
    private Context context;

    /**
     * The context is stored before the receivers are registered, so onInit's listener can use it
     * as soon as WearableFactory calls back.
     */
    public void enable(Context context) {
        this.context = context;
        LocalBroadcastManager.getInstance(context).registerReceiver(notificationReceiver, new IntentFilter(NotificationPreFilter.NOTIFY_ACTION));
        LocalBroadcastManager.getInstance(context).registerReceiver(smsReceiver, new IntentFilter("com.ralledex.wearable.sms"));
        LocalBroadcastManager.getInstance(context).registerReceiver(mmsReceiver, new IntentFilter(MmsObserver.instance.getNOTIFY_ACTION()));
        LocalBroadcastManager.getInstance(context).registerReceiver(callReceiver, new IntentFilter("com.ralledex.wearable.phonecall"));
        WearableFactory.registerListener(this);
    }

    /**
     * Unregisters the four receivers and the init listener; the stored context remains.
     */
    public void disable(Context context) {
        WearableFactory.unregisterListener(this);
        LocalBroadcastManager.getInstance(context).unregisterReceiver(notificationReceiver);
        LocalBroadcastManager.getInstance(context).unregisterReceiver(smsReceiver);
        LocalBroadcastManager.getInstance(context).unregisterReceiver(mmsReceiver);
        LocalBroadcastManager.getInstance(context).unregisterReceiver(callReceiver);
    }

    @Override
    public void onInit() {
        IWearableManager manager = WearableFactory.instance();
        if (!manager.isProtocolSupport(INotifyProtocol.class)) {
            return;
        }

        INotifyProtocol control = manager.getProtocol(INotifyProtocol.class);
        control.setPhoneCallControlListener((status) -> {
            switch (status){
                case ACCEPT:
                    if(context != null){
                        CallUtils.INSTANCE.acceptCall(context);
                    }
                    break;
                case REJECT:
                    if(context != null) {
                        CallUtils.INSTANCE.rejectCall(context);
                    }
                    break;
            }
        });
    }
}
