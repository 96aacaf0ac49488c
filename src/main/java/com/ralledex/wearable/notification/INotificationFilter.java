package com.ralledex.wearable.notification;

/**
 * One rule of the notification pre-filter: a notification goes on to the watch only while every
 * filter passes it.
 */
public interface INotificationFilter {
    boolean pass(String pkgname, String title, String text);
}
