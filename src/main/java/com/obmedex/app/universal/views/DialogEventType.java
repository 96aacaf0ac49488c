/*
 * Chooses the event the alert dialog posts on its button press.
 */
package com.obmedex.app.universal.views;

public enum  DialogEventType {
    DirectDismiss,
    DismissAndReconnect,
    DismissAndLaunchLeftDoneActivity
}
