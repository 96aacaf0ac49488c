/*
 * Collects reply-capable notifications from a fixed set of messaging packages into a 50-slot ring
 * and later sends reply text back through one of them. addToNotificationList copies each
 * notification's remote-input actions, pages, extras, tag and content intent into the current
 * slot, then advances the write index. addDateCrcToRelativeIndex tags slots with a string stamp by
 * time. replyToNotification finds a slot by that stamp, puts the text under every remote-input key
 * and fires the stored action. A stamp must be attached before a reply can find its slot, and the
 * slot array is static state shared by every caller.
 */
package com.obmedex.socialdirectreply;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.RemoteInput;

import java.util.Arrays;
import java.util.List;

public class DirectReplyManager {

    private volatile static DirectReplyManager directReplyManager;
    /**
     * Fixed pool of 50 slots written in ring order, so the 51st stored notification overwrites the
     * first.
     */
    private static volatile NotificationWear[] notificationWears = new NotificationWear[50];
    /**
     * Next slot to write, kept in the range 0 to 49 by updateArrayIndex; it is read and advanced
     * without locking.
     */
    private int arrayIndex = 0;

    /**
     * Besides creating the instance, this fills every slot with an empty NotificationWear, so the
     * timestamp scan in addDateCrcToRelativeIndex can read every index before 50 notifications
     * have arrived.
     */
    public static DirectReplyManager getInstance() {
        if (directReplyManager == null) {
            synchronized (DirectReplyManager.class) {
                directReplyManager = new DirectReplyManager();
                for (int i = 0; i < notificationWears.length; i++) {
                    notificationWears[i] = new NotificationWear();
                }
            }
        }
        return directReplyManager;
    }

    private DirectReplyManager() {

    }

    public void addToNotificationList(StatusBarNotification sbn) {
        String pack = sbn.getPackageName();
        // Notifications from any other package are dropped without touching the ring or the index.
        if (isNotSupportReply(pack)) {
            return;
        }
        // A fresh object replaces the old slot so lists and stamps from the overwritten
        // notification do not carry over.
        notificationWears[arrayIndex] = new NotificationWear();
        notificationWears[arrayIndex].packageName = pack;
        notificationWears[arrayIndex].timestamp = System.currentTimeMillis();
        NotificationCompat.WearableExtender wearableExtender = new NotificationCompat.WearableExtender(sbn.getNotification());

        // Only actions that carry remote inputs are kept, so actions.get(0) in replyToNotification
        // is the first such action.
        for (NotificationCompat.Action act : wearableExtender.getActions()) {
            if (act != null && act.getRemoteInputs() != null) {
                notificationWears[arrayIndex].remoteInputs.addAll(Arrays.asList(act.getRemoteInputs()));
                notificationWears[arrayIndex].actions.add(act);
            }
        }
        /*
        Grab any notification pages
        */
        List<Notification> pages = wearableExtender.getPages();
        notificationWears[arrayIndex].pages.addAll(pages);
        // The extras bundle is stored by reference, and replyToNotification later writes the reply
        // text into it.
        notificationWears[arrayIndex].bundle = sbn.getNotification().extras;
        notificationWears[arrayIndex].tag = sbn.getTag();
        notificationWears[arrayIndex].pendingIntent = sbn.getNotification().contentIntent;
        updateArrayIndex();
    }

    /**
     * Stamps every slot stored strictly before logDateStamp by less than 50 ms; a slot at 1000 is
     * stamped for 1030 but not for 1000 or 1050. Several slots can match, and a later call
     * overwrites an earlier stamp.
     */
    public void addDateCrcToRelativeIndex(long logDateStamp, String logString) {
        for (int i = 0; i < notificationWears.length; i++) {
            if (logDateStamp > notificationWears[i].timestamp) {
                if (logDateStamp - notificationWears[i].timestamp < 50) {
                    notificationWears[i].dateCrcStamp = logString;
                }
            }
        }
    }

    private void updateArrayIndex() {
        // Wraps from the last index, 49, back to 0.
        if (arrayIndex < notificationWears.length - 1) {
            arrayIndex++;
        } else {
            arrayIndex = 0;
        }
    }

    /**
     * Returns false only for the five listed package names; every other package counts as unable
     * to take a reply.
     */
    private boolean isNotSupportReply(String packageName) {
        switch (packageName) {
            case "com.facebook.orca":
            case "com.whatsapp":
            case "jp.naver.line.android":
            case "org.telegram.messenger":
            case "com.viber.voip":
                return false;
            default:
                return true;
        }
    }

    /**
     * Returns false when no slot carries the stamp, when the slot kept no actions, or when the
     * action's intent was cancelled.
     */
    public boolean replyToNotification(String dateCrcStamp, String text, Context context) {
        int index = findArrayIndexByDateCrc(dateCrcStamp);
        if(index == -1){
            return false;
        }
        RemoteInput[] remoteInputs = new RemoteInput[notificationWears[index].remoteInputs.size()];
        Intent localIntent = new Intent();
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle localBundle = notificationWears[index].bundle;
        int i = 0;
        for (RemoteInput remoteInLocal : notificationWears[index].remoteInputs) {
            remoteInputs[i] = remoteInLocal;
            // Every result key receives the same text.
            localBundle.putCharSequence(remoteInputs[i].getResultKey(), text);
            i++;
        }

        // Packs the filled bundle into the intent as remote-input results, keyed by each input's
        // result key.
        RemoteInput.addResultsToIntent(remoteInputs, localIntent, localBundle);
        try {
            if (notificationWears[index].actions.size() > 0) {
                // Fires the first kept action's intent, with localIntent supplying the reply
                // results.
                notificationWears[index].actions.get(0).actionIntent.send(context, 0, localIntent);
                Log.e("DirectReplyManager", "sending from actions");
            } else {
                Log.e("DirectReplyManager", "no actions");
                return false;
            }
        } catch (PendingIntent.CanceledException e) {
            Log.e("DirectReplyManager", "replyToLastNotification error: " + e.getLocalizedMessage());
            return false;
        }
        return true;
    }

    /**
     * Linear scan from index 0, so when stamps repeat the lowest matching slot wins.
     */
    private int findArrayIndexByDateCrc(String myDateCrc) {
        for (int i = 0; i < notificationWears.length; i++) {
            if (notificationWears[i] != null && notificationWears[i].dateCrcStamp.equals(myDateCrc)) {
                return i;
            }
        }
        return -1;
    }
}
