/*
 * Keeps one Equalizer attached to an audio session for as long as the service lives. On each start
 * it reads the saved session id from InformationStorage and builds the equalizer when that id is
 * not 0. Bound clients get the service through LocalBinder, then reinitialize or shape the sound
 * directly. A successful setup is saved back to storage and announced with an
 * EqualizerInitializedEvent.
 */
package com.obmedex.watch.zebuds.service;

import android.app.Service;
import android.content.Intent;
import android.media.audiofx.Equalizer;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.obmedex.watch.zebuds.events.EqualizerInitializedEvent;
import com.obmedex.watch.zebuds.storage.InformationStorage;

import org.greenrobot.eventbus.EventBus;

public class AudioSessionService extends Service {

    public class LocalBinder extends Binder {
        public AudioSessionService getService() {
            return AudioSessionService.this;
        }
    }

    private static final String TAG = "AudioSessionService";
    private Equalizer equalizer;
    private final IBinder binder = new LocalBinder();
    private InformationStorage informationStorage;

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }


    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        if (equalizer != null) {
            equalizer.release();
            equalizer = null;
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Storage is assigned only here, so initEqualizerWithSessionId needs a start first.
        // Otherwise the null storage throws inside the try and the RuntimeException branch logs
        // it, so the id is not saved and no event is posted.
        informationStorage = new InformationStorage(this);
        int sessionId = informationStorage.getSavedSessionId();
        if (sessionId != 0) {
            initEqualizerWithSessionId(sessionId);
        }
        return START_STICKY;
    }

    public Equalizer getEqualizer() {
        return equalizer;
    }

    public void initEqualizerWithSessionId(int sessionId) {
        // Release the previous effect before replacing it, so only one equalizer holds the native
        // resources.
        if (equalizer != null){
            equalizer.release();
            equalizer = null;
        }
        try {
            // Integer.MAX_VALUE is the priority argument, asking for the highest priority over
            // this session's effect.
            equalizer = new Equalizer(Integer.MAX_VALUE, sessionId);
            equalizer.setEnabled(true);
            informationStorage.setSessionId(sessionId);
            EventBus.getDefault().post(new EqualizerInitializedEvent());
        } catch (UnsupportedOperationException e) {
            Log.d(TAG, "UnsupportedOperationException:" + e.getMessage());
        } catch (RuntimeException e) {
            Log.d(TAG, "RuntimeException:" + e.getMessage());
        }
    }

    public void setPreset(short preset) {
        if (equalizer != null) {
            equalizer.usePreset(preset);
        }
    }

    /**
     * Sets bands 0 to 4 each to -1500 millibels, which is -15 dB. The device's equalizer must have
     * those five band indexes.
     */
    public void setBandLevel() {
        if (equalizer != null) {
        equalizer.setBandLevel((short) 0, (short) -1500);
        equalizer.setBandLevel((short) 1, (short) -1500);
        equalizer.setBandLevel((short) 2, (short) -1500);
        equalizer.setBandLevel((short) 3, (short) -1500);
        equalizer.setBandLevel((short) 4, (short) -1500);
        }
    }
}
