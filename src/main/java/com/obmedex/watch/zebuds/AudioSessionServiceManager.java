/*
 * Moves an equalizer onto each audio session announced by the system's open-effect-control
 * broadcast, using a service that is bound through EventBus. init registers on the bus, registers
 * the open and close receivers once, and posts a bind request. The service arrives in
 * onConnectedServiceEvent, and session ids from open broadcasts are then passed to it when they
 * differ from the current one. When the service reports its equalizer ready, the registered
 * callback gets the current session id. deInit releases the equalizer, posts an unbind request and
 * undoes the registrations, using the context stored by init.
 */
package com.obmedex.watch.zebuds;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.audiofx.Equalizer;

import com.obmedex.events.BindAudioSessionServiceEvent;
import com.obmedex.events.ServiceConnectedEvent;
import com.obmedex.events.ServiceDisconnectedEvent;
import com.obmedex.events.UnbindAudioSessionServiceEvent;
import com.obmedex.events.service.ServiceEntity;
import com.obmedex.watch.zebuds.callback.INewAudioSessionCallback;
import com.obmedex.watch.zebuds.events.EqualizerInitializedEvent;
import com.obmedex.watch.zebuds.service.AudioSessionService;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class AudioSessionServiceManager {

    private static final String TAG = "AudioSessionServiceManager";
    /**
     * These strings match the AudioEffect action and extra constants that media players broadcast
     * when a playback session opens or closes.
     */
    private static final String AUDIO_OPEN_FILTER = "android.media.action.OPEN_AUDIO_EFFECT_CONTROL_SESSION";
    private static final String AUDIO_CLOSE_FILTER = "android.media.action.CLOSE_AUDIO_EFFECT_CONTROL_SESSION";
    private static final String AUDIO_INTENT_EXTRA = "android.media.extra.AUDIO_SESSION";

    private Context context;
    private static volatile AudioSessionServiceManager manager;
    private AudioSessionService boundService;
    private boolean isServiceBound = false;
    private INewAudioSessionCallback newAudioSessionCallback;
    /**
     * Starts at 0, so a broadcast carrying session 0 is ignored as unchanged.
     */
    private int currentSessionId;
    private BroadcastReceiver musicPlay;
    private BroadcastReceiver musicPause;

    private AudioSessionServiceManager() {

    }

    public AudioSessionService getBoundService() {
        return boundService;
    }

    /**
     * Double-checked locking on a volatile field gives one instance per process.
     */
    public static AudioSessionServiceManager getInstance() {
        if (manager == null) {
            synchronized (AudioSessionServiceManager.class) {
                if (manager == null) {
                    manager = new AudioSessionServiceManager();
                }
            }
        }
        return manager;
    }

    public void init(Context context) {

        // Bus registration doubles as the guard, so a second init skips receiver registration but
        // still reaches doBindService.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
            this.context = context;

            musicPlay = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // A missing extra yields 0, which matches the initial currentSessionId and is
                    // dropped.
                    int sessionId = intent.getIntExtra(AUDIO_INTENT_EXTRA, 0);
                    onSessionIdEventReceived(sessionId);
                }
            };

            musicPause = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // A closed session is not taken up; the equalizer stays on the current one.
                }
            };

            IntentFilter closeFilter = new IntentFilter(AUDIO_CLOSE_FILTER);
            IntentFilter openFilter = new IntentFilter(AUDIO_OPEN_FILTER);

            // Only the open broadcast moves the equalizer to the announced session.
            context.registerReceiver(musicPlay, openFilter);
            context.registerReceiver(musicPause, closeFilter);
        }
        // Runs on every init, but posts nothing once isServiceBound is true.
        doBindService(context);

    }

    /**
     * Receivers are unregistered only when the bus registration exists, which is exactly when init
     * registered them.
     */
    public void deInit() {
        doUnbindService();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
            context.unregisterReceiver(musicPlay);
            context.unregisterReceiver(musicPause);
        }
    }

    /**
     * currentSessionId changes only while a service is held, so a session announced before
     * connection is not recorded and a repeat broadcast will try again.
     */
    private void onSessionIdEventReceived(int sessionId) {
        if (sessionId == currentSessionId) {
            return;
        }
        if (boundService != null) {
            currentSessionId = sessionId;
            boundService.initEqualizerWithSessionId(sessionId);
        }
    }

    /**
     * The actual binding is done by whatever subscribes to BindAudioSessionServiceEvent.
     * isServiceBound turns true only on ServiceConnectedEvent, so repeated init calls before
     * connection post repeated requests.
     */
    private void doBindService(Context context) {
        if (!isServiceBound) {
            Intent intent = new Intent();
            intent.setClass(context, AudioSessionService.class);
            ServiceEntity entity = new ServiceEntity();
            entity.setIntent(intent);
            EventBus.getDefault().post(new BindAudioSessionServiceEvent(entity));
        }
    }

    private void doUnbindService() {
        if (isServiceBound) {
            // Detach our existing connection

            if (boundService != null) {
                // The equalizer is released before the unbind request is posted.
                Equalizer equalizer = boundService.getEqualizer();
                if (equalizer != null) {
                    equalizer.release();
                }
            }
            EventBus.getDefault().post(new UnbindAudioSessionServiceEvent());
            isServiceBound = false;
        }
    }

    @Subscribe
    public void onConnectedServiceEvent(ServiceConnectedEvent event) {
        ServiceEntity entity = event.getServiceEntity();
        // The binder type check ignores connection events that belong to other services.
        if (entity.getBinder() instanceof AudioSessionService.LocalBinder) {
            boundService = ((AudioSessionService.LocalBinder) entity.getBinder()).getService();
            isServiceBound = true;
        }
    }

    @Subscribe
    public void onDisconnectedServiceEvent(ServiceDisconnectedEvent event) {
        // isServiceBound stays true here, so a later init posts no new bind request and deInit
        // still posts an unbind.
        boundService = null;
    }

    /**
     * Reports currentSessionId, which is the session last passed to initEqualizerWithSessionId.
     */
    @Subscribe
    public void onEqualizerInitializedEvent(EqualizerInitializedEvent event) {
        if (newAudioSessionCallback != null) {
            newAudioSessionCallback.onNewAudioSessionReceived(currentSessionId);
        }
    }

    /**
     * Holds a single callback; a new registration replaces the old one and null clears it.
     */
    public void registerNewAudioSessionCallback(INewAudioSessionCallback callback) {
        newAudioSessionCallback = callback;
    }

}
