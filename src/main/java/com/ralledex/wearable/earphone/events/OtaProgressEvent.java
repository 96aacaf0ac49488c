/*
 * Event carrying one int progress value, stored unchanged and readable through a getter.
 */
package com.ralledex.wearable.earphone.events;

public class OtaProgressEvent {
    private int progress;

    public OtaProgressEvent(int progress) {
        this.progress = progress;
    }

    public int getProgress() {
        return progress;
    }
}
