/*
 * Event carrying one download path, set in the constructor and never changed afterwards.
 */
package com.ralledex.wearable.earphone.events;

public class NativeOtaTriggeredEvent {
    private String downloadPath;

    public NativeOtaTriggeredEvent(String downloadPath) {
        this.downloadPath = downloadPath;
    }

    public String getDownloadPath() {
        return downloadPath;
    }
}
