package com.ralledex.wearable.universal;

import com.ralledex.wearable.universal.callback.NotifyCallback;
import com.ralledex.wearable.universal.callback.SetResultCallback;

/**
 * The phone's current music shown on the watch, and the watch's music controls.
 */
public interface IMusicProtocol extends IWearableProtocol {
    enum MusicControl {
        STATUS,
        PLAY,
        PAUSE,
        PLAY_PAUSE,
        NEXT,
        PREVIOUS,
        VOLUME_UP,
        VOLUME_DOWN
    }

    void setCurrentMusic(String name, boolean isPlaying, SetResultCallback callback);

    void setMusicControlListener(NotifyCallback<MusicControl> callback);
}
