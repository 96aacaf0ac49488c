/*
 * Drives the Android Equalizer held by the bound AudioSessionService that
 * AudioSessionServiceManager exposes, and relays new audio session ids to one listener. Each call
 * fetches the bound service afresh. If it is null, the setters report failure code 3000, while
 * getBaseFrequencyValues returns an empty list. Equalizer calls sit inside RuntimeException
 * handlers, since the platform throws such exceptions when the effect is unusable. The setters
 * write only when the equalizer exists and hasControl() is true, but they report success either
 * way.
 */
package com.obmedex.watch.zebuds.protocols;

import android.media.audiofx.Equalizer;
import android.util.Log;

import com.obmedex.watch.zebuds.AudioSessionServiceManager;
import com.obmedex.watch.zebuds.base.NewAudioSessionCallback;
import com.obmedex.watch.zebuds.callback.INewAudioSessionCallback;
import com.obmedex.watch.zebuds.service.AudioSessionService;
import com.ralledex.wearable.universal.IEqualizerProtocol;
import com.ralledex.wearable.universal.callback.GetResultCallback;
import com.ralledex.wearable.universal.callback.NotifyCallback;
import com.ralledex.wearable.universal.callback.SetResultCallback;

import java.util.ArrayList;
import java.util.List;

public class ZeBudsEqualizerProtocol implements IEqualizerProtocol {
    @SuppressWarnings("unused")
    private static final String TAG = ZeBudsEqualizerProtocol.class.getSimpleName();

    /**
     * Bridges session ids from AudioSessionServiceManager to the listener stored in
     * notifyCallback; failures are ignored.
     */
    private INewAudioSessionCallback newAudioSessionCallback = new NewAudioSessionCallback() {
        @Override
        public void onNewAudioSessionReceived(int sessionId) {
            if (notifyCallback != null) {
                notifyCallback.onNotify(sessionId);
            }
        }

        @Override
        public void onFail(String errorMsg) {

        }
    };

    /**
     * Set by setNewAudioSessionListener; while it is null, incoming session ids are dropped.
     */
    private NotifyCallback<Integer> notifyCallback;

    @Override
    public void setEqualizerEnabled(boolean enabled, SetResultCallback callback) {
        AudioSessionService audioSessionService = AudioSessionServiceManager.getInstance().getBoundService();
        if (audioSessionService != null) {
            Equalizer equalizer = audioSessionService.getEqualizer();
            try {
                // Without control another app owns the effect, so the change is skipped but
                // success is still reported.
                if (equalizer != null && equalizer.hasControl()) {
                    equalizer.setEnabled(enabled);
                }
                if (callback != null) {
                    callback.onSuccess();
                }
            } catch (RuntimeException e) {
                Log.d(TAG, "Exception:" + e.getMessage());
                if (callback != null) {
                    callback.onFailed(3000, e.getMessage());
                }
            }
        } else if (callback != null) {
            callback.onFailed(3000, "bound service is null");
        }
    }

    @Override
    public void setCustomEqualizer(List<Double> rangeList, SetResultCallback callback) {
        AudioSessionService audioSessionService = AudioSessionServiceManager.getInstance().getBoundService();
        if (audioSessionService != null) {
            Equalizer equalizer = audioSessionService.getEqualizer();
            try {
                if (equalizer != null && equalizer.hasControl()) {
                    // Maps a 0..1 value to a band level of -1500..1500
                    for (int i = 0; i < rangeList.size(); i++) {
                        equalizer.setBandLevel((short) i, (short) (rangeList.get(i) * 3000 - 1500));
                    }
                }
                if (callback != null) {
                    callback.onSuccess();
                }
            } catch (RuntimeException e) {
                Log.d(TAG, "Exception:" + e.getMessage());
                if (callback != null) {
                    callback.onFailed(3000, e.getMessage());
                }
            }
        } else if (callback != null) {
            callback.onFailed(3000, "bound service is null");
        }
    }

    @Override
    public void getBaseFrequencyValues(GetResultCallback<List<Integer>> callback) {
        // Assumes five bands; an index the device lacks throws and is skipped, so the list can
        // come back shorter.
        short equalizerNum = 5;
        AudioSessionService audioSessionService = AudioSessionServiceManager.getInstance().getBoundService();
        List<Integer> frequencies = new ArrayList<>();
        for (short i = 0; i < equalizerNum; i++) {
            if (null != audioSessionService) {
                if (null != audioSessionService.getEqualizer()) {
                    try {
                        // Integer division truncates, so a centre frequency of 14000000 becomes
                        // 14000.
                        frequencies.add(audioSessionService.getEqualizer().getCenterFreq(i) / 1000);//milliHertz to Hz
                    } catch (RuntimeException e) {
                        Log.d(TAG, "Exception:" + e.getMessage());
                    }
                } else {
                    Log.e(TAG, "getEqualizer null");

                }
            }
        }

        // Reports success even when the service or equalizer is missing, with an empty list.
        if (callback != null) {
            callback.onSuccess(frequencies);
        }
    }

    /**
     * Applies a preset through the service, then reads back the levels of the first five bands in
     * millibels.
     */
    @Override
    public void setPresetEqualizerAndGetBandLevels(int preset, GetResultCallback<List<Integer>> callback) {
        AudioSessionService audioSessionService = AudioSessionServiceManager.getInstance().getBoundService();
        if (audioSessionService == null) {
            callback.onFailed(3000, "Bound service is null");
            return;
        }
        Equalizer equalizer = audioSessionService.getEqualizer();
        List<Integer> equalizerSettings = new ArrayList<>();
        try {
            if (null != equalizer && equalizer.hasControl()) {
                // The levels are read only after the preset is set, so they reflect it.
                audioSessionService.setPreset((short) preset);
                short bands[] = equalizer.getBandLevelRange();
                short bandMinLevel = bands[0];

                for (short i = 0; i < 5; i++) {
                    equalizerSettings.add((int) equalizer.getBandLevel(i));
                }
            } else {
                // Unlike the setters, a missing or uncontrolled equalizer counts as a failure
                // here.
                callback.onFailed(3000, "equalizer object is not ready");
                return;
            }
        } catch (RuntimeException e) {
            Log.d(TAG, "Exception:" + e.getMessage());
        }
        if (callback != null) {
            callback.onSuccess(equalizerSettings);
        }
    }

    @Override
    public void setNewAudioSessionListener(NotifyCallback<Integer> notifyCallback) {
        this.notifyCallback = notifyCallback;
        // Replaces any earlier listener, and the same bridge object is registered again on each
        // call.
        AudioSessionServiceManager.getInstance().registerNewAudioSessionCallback(newAudioSessionCallback);
    }
}
