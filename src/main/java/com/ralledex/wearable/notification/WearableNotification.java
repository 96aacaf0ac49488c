/*
 * Listens to posted status-bar notifications and extracts package, title and text. It then decides
 * which to forward as a local broadcast, the one NotificationPreFilter receives. Clearable
 * notifications are always forwarded and also handed to DirectReplyManager. Ongoing or
 * non-clearable ones are forwarded only for three messaging packages, for WhatsApp call summaries,
 * or for call-category notifications from the packages isSocialMedia lists. Each broadcast carries
 * the reminder type AppPackFilter gives for the package.
 */
package com.ralledex.wearable.notification;

import android.app.Notification;
import android.content.Intent;
import android.os.Bundle;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.obmedex.socialdirectreply.DirectReplyManager;
import com.ralledex.wearable.notification.filter.AppPackFilter;

/**
 * 通知訂閱
 */
public class WearableNotification extends NotificationListenerService {
    /**
     * The action and extra keys must equal the literals NotificationPreFilter reads.
     */
    public static final String NOTIFY_ACTION = "com.ralledex.wearable.notification";
    public static final String NOTIFY_KEY_APP = "app";
    public static final String NOTIFY_KEY_TITLE = "title";
    public static final String NOTIFY_KEY_CONTENT = "content";
    public static final String NOTIFY_KEY_REMINDERTYPE = "reminderType";

    private static final String TAG = "WearableNotification";

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        Notification notif = sbn.getNotification();
        Bundle extras = sbn.getNotification().extras;
        CharSequence titleTmp = extras.getCharSequence(Notification.EXTRA_TITLE);
        // A missing title stays null until onNotify. Missing text becomes empty at once, which
        // removeEmoji needs because it calls replaceAll.
        String title = titleTmp != null ? titleTmp.toString() : null;
        String content = "";
        CharSequence contentTmp = extras.getCharSequence(Notification.EXTRA_TEXT);
        if (contentTmp != null) {
            content = contentTmp.toString();
        }
        String pkg = sbn.getPackageName();

        // Only the content is cleaned; the title keeps the character.
        content = removeEmoji(content);

        /** FLAG_ONGOING_EVENT : 是否是正在運行的事件，如果是，則為 true ；
         * XiaoMi PlayMusic Or Spotify ... 之類要過濾掉
         * FLAG_NO_CLEAR : 該通知不能被狀態欄的清除按鈕給清除掉 */
        if ((notif.flags & Notification.FLAG_ONGOING_EVENT) == 0
                &&
                (notif.flags & Notification.FLAG_NO_CLEAR) == 0) {
            // 所有未在前台使用中的App通知在此 (FLAG_ONGOING_EVENT = false)
            onNotify(pkg, title, content);

            // Only clearable notifications reach DirectReplyManager; ongoing ones forwarded below
            // do not.
            DirectReplyManager.getInstance().addToNotificationList(sbn);
        } else {
            // 所有在前台使用中的App通知在此
            if ((notif.flags & Notification.FLAG_GROUP_SUMMARY) == Notification.FLAG_GROUP_SUMMARY) {
                // 群組摘要通知 (FLAG_GROUP_SUMMARY)
                if (isWhatsapp(pkg) && (notif.flags != Notification.FLAG_GROUP_SUMMARY) && notif.category != null && notif.category.equals("call")) {
                    // WhatsApp 在前台一直會收到的假通知要過濾掉
                    onNotify(pkg, title, content);
                }
            } else if (pkg.equals("com.tencent.mm")) {
                // WeChat 在前台
                onNotify(pkg, title, content);
            } else if (pkg.equals("com.tencent.mobileqq")) {
                // QQ 在前台
                onNotify(pkg, title, content);
            } else if (pkg.equals("org.thoughtcrime.securesms")) {
                // Signal 在前台
                onNotify(pkg, title, content);
            } else {
                // 語音通話，在前台時不會觸發。
                // 一般通訊App的通知在前台時也不會觸發
                if (notif.category != null && notif.category.equals("call") && isSocialMedia(pkg)) {
                    // The literal "call" equals Notification.CATEGORY_CALL.
                    onNotify(pkg, title, content);
                }
            }
        }
    }

    /**
     * Removals are ignored, so nothing already forwarded is withdrawn.
     */
    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
    }

    private String removeEmoji(String content) {
        return content.replaceAll("\uD83D\uDCF9", "");
    }

    private boolean isWhatsapp(String pkg) {
        return pkg.equals("com.whatsapp");
    }

    private boolean isSocialMedia(String pkg) {
        switch (pkg) {
            case "com.skype.raider":
            case "com.facebook.orca":
            case "org.telegram.messenger":
            case "com.viber.voip":
            case "com.instagram.android":
                return true;
            default:
                return false;
        }
    }

    private void onNotify(String pkg, String title, String content) {
        Intent intent = new Intent(NOTIFY_ACTION);
        intent.putExtra(NOTIFY_KEY_APP, pkg);
        // A null title or content is sent as an empty string, so NotificationPreFilter's
        // filterUnicode never gets null from here.
        intent.putExtra(NOTIFY_KEY_TITLE, title != null ? title : "");
        intent.putExtra(NOTIFY_KEY_CONTENT, content != null ? content : "");
        // NotificationPreFilter reads this value back and forwards it, defaulting to 0 only when
        // the extra is absent.
        intent.putExtra(NOTIFY_KEY_REMINDERTYPE, AppPackFilter.getInstance().getReminderType(pkg));
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
}
