/*
 * Links the phone's music player to the wearable's music protocol in both directions. enable
 * registers this object with WearableFactory and has each track-name change from
 * MusicControlManager sent to the watch. onInit, called by WearableFactory on registered
 * listeners, installs a handler that turns watch keys into player actions. Both paths look the
 * protocol up through WearableFactory on each use and do nothing when it is not supported.
 */
package com.ralledex.wearable.app;

import android.content.Context;

import com.obmedex.musicplayer.MusicControlManager;
import com.ralledex.wearable.IWearableManager;
import com.ralledex.wearable.bridge.WearableFactory;
import com.ralledex.wearable.universal.IMusicProtocol;
import com.ralledex.wearable.universal.callback.SetResultCallback;

public class MusicControlLinker implements WearableFactory.OnInitListener {

    private static MusicControlLinker instance;

    /**
     * Lazily creates the single instance on the first call; the private constructor makes this the
     * only way to get one.
     */
    public static MusicControlLinker instance() {
        if (instance == null) {
            instance = new MusicControlLinker();
        }
        return instance;
    }

    private MusicControlLinker() {
    }

    /**
     * Receives the result of every setCurrentMusic call in this class and ignores both success and
     * failure, so failed sends are not retried or reported.
     */
    private SetResultCallback callback = new SetResultCallback() {
        @Override
        public void onFailed(int errorCode, String errorMsg) {

        }

        @Override
        public void onSuccess() {

        }
    };

    /**
     * Registers for init before hooking the player, so the watch-key handler is installed whenever
     * WearableFactory calls onInit after this.
     */
    public void enable(Context context) {
        WearableFactory.registerListener(this);
        //1: 初始化MusicControlManager
        MusicControlManager.getInstance().init(context);
        //2：MusicControlManager设置音乐播放状态监听器
        MusicControlManager.getInstance().setMusicListener((musicName) -> {
            setMusicName(musicName);
        });
    }

    /**
     * Removes the init listener and replaces the player listener set in enable with one that does nothing.
     */
    public void disable() {
        WearableFactory.unregisterListener(this);
        MusicControlManager.getInstance().setMusicListener((musicName) -> {
        });
    }

    /**
     * Called for every track change; it is a no-op until the manager supports IMusicProtocol, and
     * it always reports the track as playing.
     */
    private void setMusicName(String name) {
        IWearableManager manager = WearableFactory.instance();
        if (!manager.isProtocolSupport(IMusicProtocol.class)) {
            return;
        }

        IMusicProtocol musicControl = manager.getProtocol(IMusicProtocol.class);
        musicControl.setCurrentMusic(name, true, callback);
    }

    @Override
    public void onInit() {
        IWearableManager manager = WearableFactory.instance();
        if (!manager.isProtocolSupport(IMusicProtocol.class)) {
            return;
        }

        IMusicProtocol musicControl = manager.getProtocol(IMusicProtocol.class);
        musicControl.setMusicControlListener((control) -> {
            // PLAY, PAUSE, PLAY_PAUSE and STATUS echo the current track back to the watch. PAUSE
            // reports it as not playing, PLAY_PAUSE as the opposite of whether music was playing
            // before the key, and the others as playing. NEXT, PREVIOUS and the volume keys send
            // nothing back.
            switch (control) {
                case NEXT:
                    MusicControlManager.getInstance().onNext();
                    break;
                case PREVIOUS:
                    MusicControlManager.getInstance().onPrevious();
                    break;
                case PLAY:
                    MusicControlManager.getInstance().onPlay();
                    musicControl.setCurrentMusic(MusicControlManager.getInstance().getCurrentTrack(), true, callback);
                    break;
                case PAUSE:
                    MusicControlManager.getInstance().onPause();
                    musicControl.setCurrentMusic(MusicControlManager.getInstance().getCurrentTrack(), false, callback);
                    break;
                case PLAY_PAUSE:
                    // Read before onPlayPause toggles playback. For example, if music is active
                    // (true), the toggle pauses it and the watch is sent !true = false, matching
                    // the new state.
                    boolean wasPlaying = MusicControlManager.getInstance().isMusicActive();
                    MusicControlManager.getInstance().onPlayPause();
                    musicControl.setCurrentMusic(MusicControlManager.getInstance().getCurrentTrack(), !wasPlaying, callback);
                    break;
                case STATUS:
                    musicControl.setCurrentMusic(MusicControlManager.getInstance().getCurrentTrack(), true, callback);
                    break;
                case VOLUME_UP:
                    MusicControlManager.getInstance().onVolumeUp();
                    break;
                case VOLUME_DOWN:
                    MusicControlManager.getInstance().onVolumeDown();
                    break;
            }
        });
    }
}
