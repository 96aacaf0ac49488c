/*
 * Tracks which hand is being adjusted as an AdjustMode value and pushes each change to one
 * registered listener. Unlock, lock, adjustHour and adjustMinute each switch the mode through
 * setMode inside a task given to Delay.oneSecond, then report success. The rotate calls change
 * nothing and only report success. getAdjustMode reads the same field, so it reflects only the
 * switches whose deferred task has already run.
 */
package com.ralledex.wearable.fake.universal;

import com.ralledex.wearable.fake.util.Delay;
import com.ralledex.wearable.universal.IAdjustTimeProtocol;
import com.ralledex.wearable.universal.callback.GetResultCallback;
import com.ralledex.wearable.universal.callback.NotifyCallback;
import com.ralledex.wearable.universal.callback.SetResultCallback;

public class AdjustTimeProtocol implements IAdjustTimeProtocol {
    /**
     * NONE until unlocked; unlockTime and adjustHour both move it to HOUR, adjustMinute moves it
     * to MINUTE, and lockTime moves it back to NONE.
     */
    private AdjustMode mode = AdjustMode.NONE;
    /**
     * Single listener slot: a later setModeAdjustListener replaces it, and null turns
     * notifications off.
     */
    private NotifyCallback<AdjustMode> callback;

    @Override
    public void unlockTime(SetResultCallback callback) {
        Delay.oneSecond(() -> {
            setMode(AdjustMode.HOUR);
            callback.onSuccess();
        });
    }

    @Override
    public void lockTime(SetResultCallback callback) {
        Delay.oneSecond(() -> {
            setMode(AdjustMode.NONE);
            callback.onSuccess();
        });
    }

    @Override
    public void adjustHour(SetResultCallback callback) {
        Delay.oneSecond(() -> {
            setMode(AdjustMode.HOUR);
            callback.onSuccess();
        });
    }

    @Override
    public void adjustMinute(SetResultCallback callback) {
        Delay.oneSecond(() -> {
            setMode(AdjustMode.MINUTE);
            callback.onSuccess();
        });
    }

    @Override
    public void rotateHour(int angle, SetResultCallback callback) {
        // The angle is neither used nor stored; this only reports success, as the start and stop
        // rotate calls below do.
        Delay.oneSecond(callback::onSuccess);
    }

    @Override
    public void startRotateHour(boolean isAuto, SetResultCallback callback) {
        Delay.oneSecond(callback::onSuccess);
    }

    @Override
    public void stopRotateHour(SetResultCallback callback) {
        Delay.oneSecond(callback::onSuccess);
    }

    @Override
    public void rotateMinute(int angle, SetResultCallback callback) {
        Delay.oneSecond(callback::onSuccess);
    }

    @Override
    public void startRotateMinute(boolean isAuto, SetResultCallback callback) {
        Delay.oneSecond(callback::onSuccess);
    }

    @Override
    public void stopRotateMinute(SetResultCallback callback) {
        Delay.oneSecond(callback::onSuccess);
    }

    @Override
    public void getAdjustMode(GetResultCallback<AdjustMode> callback) {
        Delay.oneSecond(() -> callback.onSuccess(mode));
    }

    /**
     * Notifies even when the new mode equals the old one; for example, adjustHour right after
     * unlockTime sends HOUR twice.
     */
    private void setMode(AdjustMode mode) {
        this.mode = mode;
        if (this.callback != null) {
            callback.onNotify(mode);
        }
    }

    @Override
    public void setModeAdjustListener(NotifyCallback<AdjustMode> callback) {
        this.callback = callback;
    }
}
