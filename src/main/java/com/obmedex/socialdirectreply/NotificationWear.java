package com.obmedex.socialdirectreply;

import android.app.Notification;
import android.app.PendingIntent;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;
import androidx.core.app.RemoteInput;

import java.util.ArrayList;
import java.util.UUID;

/**
 * One stored notification with what is needed to reply to it. The fields are public and filled in
 * by DirectReplyManager.
 */
public class NotificationWear {
    /**
     * The message that was attached to the notification.
     */
    public String message;

    /**
     * The extras bundle of the notification, used to carry the reply results.
     */
    public Bundle bundle;

    /**
     * The tag of the notification.
     */
    public String tag;

    /**
     * The content intent attached to the notification.
     */
    public PendingIntent pendingIntent;

    /**
     * The time at which the notification was stored.
     */
    public long timestamp;

    /**
     * Random id of the item.
     */
    public String id;

    /**
     * The package name which this notification came from.
     */
    public String packageName;

    /**
     * The remote input objects which will actually let us do the reply to.
     */
    public ArrayList<RemoteInput> remoteInputs;

    /**
     * Pages attached to the notification.
     */
    public ArrayList<Notification> pages;

    /**
     * The actions of the notification that carry remote inputs.
     */
    public ArrayList<NotificationCompat.Action> actions;

    /**
     * The stamp by which a reply is matched to this notification.
     */
    public String dateCrcStamp;

    //creates a new item for us to be able to edit.
    public NotificationWear() {
        id = UUID.randomUUID().toString();
        packageName = "";
        remoteInputs = new ArrayList<>();
        pages = new ArrayList<>();
        actions = new ArrayList<>();
        // Empty rather than null, so equals on the stamp of a never-tagged entry cannot throw.
        dateCrcStamp = "";
        // Zero keeps an unused entry from falling within 50 ms of a real log time.
        timestamp = 0;//default unix timestamp
    }
}
