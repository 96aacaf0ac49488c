/*
 * Event that carries one audio session id, set in the constructor and read through its getter.
 */
package com.obmedex.watch.zebuds.events;

public class AudioSessionIdReceivedEvent {
    private int mAudioSessionId;

    public AudioSessionIdReceivedEvent(int audioSessionId) {
        mAudioSessionId = audioSessionId;
    }

    public int getAudioSessionId() {
        return mAudioSessionId;
    }
}
