/*
 * Answers anti-lost requests in memory: enableAntiLost sets an enable flag and getAntiLostStatus
 * reads it. Two listener setters each play a short true-then-false notification sequence. Work is
 * deferred through Delay.oneSecond. Listeners are not stored, so nothing notifies them after that
 * sequence.
 */
package com.ralledex.wearable.fake.universal;

import android.util.Log;

import com.ralledex.wearable.fake.util.Delay;
import com.ralledex.wearable.universal.IAntiLostProtocol;
import com.ralledex.wearable.universal.callback.GetResultCallback;
import com.ralledex.wearable.universal.callback.NotifyCallback;
import com.ralledex.wearable.universal.callback.SetResultCallback;

public class AntiLostProtocol implements IAntiLostProtocol {
    private static final String TAG = "AntiLostProtocol";
    private boolean isEnable = false;

    @Override
    public boolean isSupport(AntiLostSupport support) {
        // Reports every AntiLostSupport value as supported.
        return true;
    }

    @Override
    public void findDevice(boolean start, SetResultCallback callback) {
        // The start flag is ignored; starting and stopping both just report success.
        Delay.oneSecond(callback::onSuccess);
    }

    @Override
    public void enableAntiLost(boolean enable, SetResultCallback callback) {
        Delay.oneSecond(() -> {
            Log.d(TAG, "enableAntiLost " + enable);
            this.isEnable = enable;
            callback.onSuccess();
        });
    }

    @Override
    public void setFindPhoneListener(NotifyCallback<Boolean> callback) {
        // Null schedules nothing. Otherwise the listener gets true, then false from a second
        // Delay.oneSecond nested inside the first, so false always follows true.
        if (callback == null) return;
        Delay.oneSecond(() -> {
            callback.onNotify(true);
            Delay.oneSecond(() -> callback.onNotify(false));
        });
    }

    @Override
    public void setAntiLostListener(NotifyCallback<Boolean> callback) {
        // Plays the same true-then-false sequence as setFindPhoneListener, and null likewise
        // schedules nothing.
        if (callback == null) return;
        Delay.oneSecond(() -> {
            callback.onNotify(true);
            Delay.oneSecond(() -> callback.onNotify(false));
        });
    }

    @Override
    public void getAntiLostStatus(GetResultCallback<Boolean> callback) {
        Delay.oneSecond(() -> callback.onSuccess(isEnable));
    }
}
