/*
 * Controls whichever media player is active on the phone and keeps its current song title. One
 * shared instance comes from getInstance. init must run before any control method, because it
 * fills audioManager and registers a receiver for the broadcast actions listed in the
 * music_notification_list array resource. Each broadcast stores its "track" extra in musicName,
 * which getCurrentTrack reads and which is also pushed to the listener if one is set. Playback
 * methods send a media key press through AudioManager, and the volume methods step the music
 * stream.
 */
package com.obmedex.musicplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.view.KeyEvent;

public class MusicControlManager {

    /**
     * volatile lets the unlocked first check in getInstance see only a fully built instance, so
     * the lock is taken only while no instance exists yet.
     */
    private volatile static MusicControlManager musicControlManager;


    private AudioManager audioManager;

    private MusicListener listener;

    private String musicName;



    /**
     * Runs on the main thread for each matching broadcast. A broadcast without a "track" extra
     * sets musicName to null and skips the listener, so getCurrentTrack then returns an empty
     * string rather than the previous title.
     */
    private BroadcastReceiver mreceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            musicName = intent.getStringExtra("track");
            if(listener != null && musicName != null){
                listener.musicNameCallback(musicName);
            }
        }
    };

    private MusicControlManager() {
    }

    public static MusicControlManager getInstance() {
        if (musicControlManager == null) {
            synchronized (MusicControlManager.class) {
                if (musicControlManager == null) {
                    musicControlManager = new MusicControlManager();
                }
            }
        }
        return musicControlManager;
    }


    public void  init(Context context){
        // Every control method below dereferences this field, so calling any of them before init
        // throws NullPointerException.
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        IntentFilter iF = new IntentFilter();
        String[] allMusicAction = context.getResources().getStringArray(R.array.music_notification_list);
        for(String action : allMusicAction){
            iF.addAction(action);
        }
        context.registerReceiver(mreceiver, iF);
    }

    /**
     * 音乐播放
     */
    public void onPlay() {
        // The down event and the up event together form one complete key press, which the system
        // passes on to the app handling media keys.
        KeyEvent downEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY);
        audioManager.dispatchMediaKeyEvent(downEvent);
        KeyEvent upEvent = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PLAY);
        audioManager.dispatchMediaKeyEvent(upEvent);

    }

    /**
     * 音乐暂停
     */
    public void onPause() {
        KeyEvent downEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PAUSE);
        audioManager.dispatchMediaKeyEvent(downEvent);
        KeyEvent upEvent = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PAUSE);
        audioManager.dispatchMediaKeyEvent(upEvent);
    }

    /**
     * 音乐暂停或播放
     */
    public void onPlayPause() {
        KeyEvent downEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        audioManager.dispatchMediaKeyEvent(downEvent);
        KeyEvent upEvent = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        audioManager.dispatchMediaKeyEvent(upEvent);
    }


    /**
     * Whether any music is playing on the phone now.
     */
    public boolean isMusicActive() {
        return audioManager.isMusicActive();
    }

    /**
     * 下一曲
     */
    public void onNext() {
        KeyEvent downEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT);
        audioManager.dispatchMediaKeyEvent(downEvent);
        KeyEvent upEvent = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_NEXT);
        audioManager.dispatchMediaKeyEvent(upEvent);
    }

    /**
     * 前一曲
     */
    public void onPrevious() {
        KeyEvent downEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PREVIOUS);
        audioManager.dispatchMediaKeyEvent(downEvent);
        KeyEvent upEvent = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PREVIOUS);
        audioManager.dispatchMediaKeyEvent(upEvent);
    }

    /**
     * 音量加
     */
    public void onVolumeUp() {
        // A flags value of 0 moves the level by one step without showing the volume panel or
        // playing a sound.
        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, 0);
    }

    /**
     * 音量减
     */
    public void onVolumeDown() {
        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, 0);
    }


    /**
     * Replaces any earlier listener, and null stops callbacks. The new listener is told only of
     * later broadcasts, not of the track already stored.
     */
    public void setMusicListener(MusicListener listener){
        this.listener = listener;
    }

    public interface MusicListener{
        void musicNameCallback(String name);
    }

    public String getCurrentTrack(){
        return musicName == null ? "" : musicName;
    }



}
