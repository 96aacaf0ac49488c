/*
 * Keeps ring and vibration flags for reminders in one RemindMode object, with get and set calls
 * deferred via Delay.oneSecond and a listener sent that object on a repeating loop.
 */
package com.ralledex.wearable.fake.universal;

import com.ralledex.wearable.fake.util.Delay;
import com.ralledex.wearable.universal.IRemindModeProtocol;
import com.ralledex.wearable.universal.callback.GetResultCallback;
import com.ralledex.wearable.universal.callback.NotifyCallback;
import com.ralledex.wearable.universal.callback.SetResultCallback;

import java.util.concurrent.ScheduledFuture;

public class RemindModeProtocol implements IRemindModeProtocol {

    private RemindMode mode = new RemindMode();
    private ScheduledFuture scheduledFuture;

    @Override
    public void getRemindMode(GetResultCallback<RemindMode> callback) {
        Delay.oneSecond(() -> callback.onSuccess(mode));
    }

    @Override
    public void setRemindMode(boolean isRingEnable, boolean isVibrationEnable, SetResultCallback callback) {
        Delay.oneSecond(() -> {
            // Writes into the shared object, so the next loop run and any earlier getRemindMode
            // result carry the new flags.
            mode.isRingEnable = isRingEnable;
            mode.isVibrationEnable = isVibrationEnable;
            callback.onSuccess();
        });
    }

    @Override
    public void setRemindModeListener(NotifyCallback<RemindMode> callback) {
        // Each registration cancels the previous loop; passing null leaves none running.
        if (scheduledFuture != null) {
            scheduledFuture.cancel(true);
        }

        if (callback == null) {
            return;
        }

        scheduledFuture = Delay.loopOneSecond(() -> callback.onNotify(mode));
    }
}
