/*
 * Choices for how a dialog closes: dismiss, reconnect, or launch another activity.
 */
package com.obmedex.watch.zebuds.tools;

public enum DialogEventType {
    DirectDismiss,
    DismissAndReconnect,
    DismissAndLaunchLeftDoneActivity
}
