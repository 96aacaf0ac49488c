/*
 * Records the current track name and play state sent by the caller, logging them, and delivers
 * music key presses to one registered listener. Key presses arrive either from press, called
 * directly, or as a single random control sent a moment after a listener is set.
 */
package com.ralledex.wearable.fake.universal;

import android.util.Log;

import com.ralledex.wearable.fake.util.Delay;
import com.ralledex.wearable.universal.IMusicProtocol;
import com.ralledex.wearable.universal.callback.NotifyCallback;
import com.ralledex.wearable.universal.callback.SetResultCallback;

import java.util.Random;

public class MusicProtocol implements IMusicProtocol {

    private static final String TAG = MusicProtocol.class.getSimpleName();

    private String name;
    private boolean isPlaying;
    private NotifyCallback<MusicControl> musicControl;

    @Override
    public void setCurrentMusic(String name, boolean isPlaying, SetResultCallback callback) {
        Delay.oneSecond(() -> {
            this.name = name;
            this.isPlaying = isPlaying;
            Log.d(TAG, String.format("[setCurrentMusic] name=%s isPlaying=%s", name, isPlaying));
            callback.onSuccess();
        });
    }

    @Override
    public void setMusicControlListener(NotifyCallback<MusicControl> callback) {
        musicControl = callback;
        if (callback == null) {
            return;
        }

        // Picks a uniformly random MusicControl by indexing values() with nextInt over its length;
        // for example, with four constants the index falls in 0 to 3.
        Delay.oneSecond(() -> callback.onNotify(MusicControl.values()[new Random().nextInt(MusicControl.values().length)]));
    }

    /**
     * The wearer presses one of the watch's music keys.
     */
    public void press(MusicControl control) {
        if (musicControl != null) {
            musicControl.onNotify(control);
        }
    }
}
