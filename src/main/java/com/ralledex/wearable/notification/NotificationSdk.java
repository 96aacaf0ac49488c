package com.ralledex.wearable.notification;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Telephony;

import com.ralledex.wearable.notification.filter.AppPackFilter;

/**
 * Sets up what the phone relays to the watch: the per-app filter, the notification pre-filter
 * and the SMS and MMS observers. Calls come through CallReminderReceiver, declared in the
 * manifest.
 */
public class NotificationSdk {

    public static void init(Context context) {
        Context app = context.getApplicationContext();
        // The pre-filter takes the app filter's instance when it is built, so this comes first.
        AppPackFilter.init(app);
        NotificationPreFilter.init(app).enable();
        Handler handler = new Handler(Looper.getMainLooper());
        ContentResolver resolver = app.getContentResolver();
        resolver.registerContentObserver(Telephony.Sms.CONTENT_URI, true, new SmsObServer(app, handler));
        resolver.registerContentObserver(Uri.parse("content://mms"), true, new MmsObserver(app, handler));
    }

    /**
     * Drops the phone apps' own call notifications, which reach the watch as calls instead.
     */
    public static void filterTelephoneInNotification() {
        NotificationPreFilter.getInstance().filterTelephone();
    }
}
