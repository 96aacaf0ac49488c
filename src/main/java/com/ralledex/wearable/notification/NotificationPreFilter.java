/*
 * Sits between the notification listener's local broadcast and the rest of the app. Each incoming
 * notification is run through an ordered list of filters. Only if every filter passes it is it
 * re-broadcast locally under this class's name, with direction marks stripped from title and
 * content. init creates the single instance and stores the context that the filters and enable
 * use; getInstance returns null until init has run. enable must be called before anything is
 * received, and filterTelephone can append dialer filters later.
 */
package com.ralledex.wearable.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telecom.TelecomManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralledex.wearable.notification.filter.AppPackFilter;
import com.ralledex.wearable.notification.filter.ContentVagueFilter;
import com.ralledex.wearable.notification.filter.PackageNameFilter;
import com.ralledex.wearable.notification.filter.PackageNullFilter;
import com.ralledex.wearable.notification.filter.SmsFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * 通知初篩選
 */
public class NotificationPreFilter {

    public static final String NOTIFY_ACTION = NotificationPreFilter.class.getName();
    private static Context mcontext;
    private static NotificationPreFilter instance;
    /**
     * Checked in insertion order. The first filter whose pass returns false drops the
     * notification, and later filters are not consulted.
     */
    private List<INotificationFilter> filterList = new ArrayList<>();

    static NotificationPreFilter init(Context context) {
        if (instance == null) {
            // Only the first call stores a context; later calls return the existing instance and
            // keep the first context. mcontext is set before construction because the constructor
            // passes it to SmsFilter.
            mcontext = context;
            instance = new NotificationPreFilter();
        }
        return instance;
    }

    static NotificationPreFilter getInstance() {
        return instance;
    }

    private NotificationPreFilter() {
        // 註冊過濾器
        filterList.add(AppPackFilter.getInstance());
        filterList.add(new SmsFilter(mcontext));
        filterList.add(new PackageNullFilter());
        filterList.add(new PackageNameFilter("com.android.systemui"));
        filterList.add(new PackageNameFilter("android"));
        filterList.add(new PackageNameFilter("com.android.providers.downloads"));
        filterList.add(new PackageNameFilter("com.google.android.music")); // google music
        filterList.add(new PackageNameFilter("com.spotify.music")); // Spotify
        filterList.add(new PackageNameFilter("com.google.android.apps.chromecast.app")); //chromecast
        filterList.add(new PackageNameFilter("com.google.intelligence.sense"));
        filterList.add(new ContentVagueFilter("com.whatsapp", "新信息"));
        filterList.add(new ContentVagueFilter("com.whatsapp", "new messages"));
    }

    public void filterTelephone() {
        TelecomManager telecom = (TelecomManager) mcontext.getSystemService(Context.TELECOM_SERVICE);
        // Appends filters for the default dialer package and the telecom server package. Each call
        // appends again, so repeated calls add duplicate entries.
        filterList.add(new PackageNameFilter(telecom.getDefaultDialerPackage()));
        filterList.add(new PackageNameFilter("com.android.server.telecom"));
    }

    private BroadcastReceiver notificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String app = intent.getStringExtra("app");
            String title = intent.getStringExtra("title");
            String content = intent.getStringExtra("content");
            for (INotificationFilter filter : filterList) {
                if (!filter.pass(app, title, content)) {
                    return;
                }
            }

            // A missing reminderType reads as 0.
            int reminderType = intent.getIntExtra("reminderType", 0);
            Intent notifyIntent = new Intent(NOTIFY_ACTION);
            notifyIntent.putExtra("app", app);
            // Title and content must be non-null here because filterUnicode calls replaceAll on
            // them.
            notifyIntent.putExtra("title", filterUnicode(title));
            notifyIntent.putExtra("content", filterUnicode(content));
            notifyIntent.putExtra("reminderType", reminderType);
            LocalBroadcastManager.getInstance(context).sendBroadcast(notifyIntent);
        }
    };

    public void enable() {
        // Listens for the action WearableNotification broadcasts, which is written here as a
        // literal and must stay equal to WearableNotification.NOTIFY_ACTION.
        LocalBroadcastManager.getInstance(mcontext)
                .registerReceiver(notificationReceiver,
                        new IntentFilter("com.ralledex.wearable.notification"));
    }

    public void disable(Context context) {
        // Takes its own context rather than mcontext. LocalBroadcastManager.getInstance works from
        // the application context, so any context of the app reaches the same manager.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(notificationReceiver);
    }

    /**
     * Removes U+200E (left-to-right mark), U+202A (left-to-right embedding) and U+202C (pop
     * directional formatting). replaceAll treats each argument as a regex, and these single
     * characters match literally.
     */
    private String filterUnicode(String content) {
        return content
                .replaceAll("\u200E", "")
                .replaceAll("\u202A", "")
                .replaceAll("\u202C", "");
    }
}
