/*
 * Holds one integer audio session id, set at construction and read back through the getter.
 */
package com.obmedex.app.universal.events;

public class AudioSessionIdReceivedEvent {
    private int audioSessionId;

    public AudioSessionIdReceivedEvent(int audioSessionId) {
        this.audioSessionId = audioSessionId;
    }

    public int getAudioSessionId() {
        return audioSessionId;
    }
}
