/*
 * Passes music state between the phone and the connected device through the Bluetooth SDK.
 * setCurrentMusic pushes the song title and play state, and setMusicControlListener registers two
 * SDK callbacks that turn incoming event codes into MusicControl notifications. Volume events
 * carry only an absolute level, so the direction is found by comparing that level with the last
 * one stored in shared preferences. loadVolume and saveVolume read and write that stored level,
 * and they fetch the app context the first time it is needed.
 */
package com.obmedex.zetime.universal;

import android.content.Context;
import android.content.SharedPreferences;

import cn.selnorex.bluetoothsdk.app.BluetoothSDK;
import cn.selnorex.bluetoothsdk.interfaces.ResultCallBack;

import com.obmedex.zetime.ZeWearableManager;
import com.ralledex.wearable.universal.IMusicProtocol;
import com.ralledex.wearable.universal.callback.NotifyCallback;
import com.ralledex.wearable.universal.callback.SetResultCallback;

public class ZeMusicProtocol implements IMusicProtocol {
    /**
     * Null until the first volume save or load, which fills it from ZeWearableManager; later calls
     * reuse it.
     */
    private Context context;
    @Override
    public void setCurrentMusic(String name, boolean isPlaying, SetResultCallback callback) {
        // A null name is sent as an empty string. The callback succeeds right away, without
        // waiting for any result from the SDK.
        BluetoothSDK.sendSongName(isPlaying, name == null ? "" : name);
        if (callback != null) callback.onSuccess();
    }

    @Override
    public void setMusicControlListener(NotifyCallback<MusicControl> callback) {
        BluetoothSDK.setMusicCallBack(new ResultCallBack() {
            @Override
            public void onSuccess(int what, Object[] objects) {
                // The null check runs on each event, so registering with a null callback still
                // sets the SDK handler, which then drops every event.
                if (callback == null) return;
                // Codes 600 to 604 map to STATUS, NEXT, PREVIOUS, PLAY and PAUSE; any other code
                // is ignored.
                switch (what) {
                    case 600:
                        callback.onNotify(MusicControl.STATUS);
                        break;
                    case 601:
                        callback.onNotify(MusicControl.NEXT);
                        break;
                    case 602:
                        callback.onNotify(MusicControl.PREVIOUS);
                        break;
                    case 603:
                        callback.onNotify(MusicControl.PLAY);
                        break;
                    case 604:
                        callback.onNotify(MusicControl.PAUSE);
                }
            }

            @Override
            public void onFail(int errorId) {

            }
        });

        BluetoothSDK.setVolumeCallBack(new ResultCallBack() {
            @Override
            public void onSuccess(int what, Object[] objects) {
                if (callback == null) return;
                // Only event code 609 is handled, and objects[0] must be an Integer holding the
                // new level.
                if (what == 609) {
                    int savedVolume = loadVolume();
                    // no saved before, save current volume
                    if (savedVolume == -1) {
                        saveVolume((Integer)objects[0]);
                        return;
                    }

                    // An equal level counts as down. With 5 stored, a new level of 7 gives
                    // VOLUME_UP, and a new level of 5 or 3 gives VOLUME_DOWN.
                    if ((Integer)objects[0] > savedVolume) {
                        callback.onNotify(MusicControl.VOLUME_UP);
                    } else {
                        callback.onNotify(MusicControl.VOLUME_DOWN);
                    }
                    // Storing the new level makes the next event compare against it.
                    saveVolume((Integer)objects[0]);
                }
            }

            @Override
            public void onFail(int errorId) {

            }
        });
    }

    private void saveVolume(int volume) {
        if (context == null) {
            context = ZeWearableManager.getInstance().getAppContext();
        }
        // The same preferences file and "volume" key are used by loadVolume.
        SharedPreferences settings = context.getSharedPreferences("zeSharedPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("volume", volume);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // the next loadVolume already sees the new value.
        editor.apply();
    }

    private int loadVolume() {
        if (context == null) {
            context = ZeWearableManager.getInstance().getAppContext();
        }
        SharedPreferences preferences = context.getSharedPreferences("zeSharedPreferences", Context.MODE_PRIVATE);
        // -1 means no level has been stored yet.
        return preferences.getInt("volume", -1);
    }
}
