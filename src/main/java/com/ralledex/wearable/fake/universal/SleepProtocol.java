/*
 * Keeps one SleepSetting in memory, with a get and a set that answer through Delay.oneSecond
 * tasks. A registered listener is polled: Delay.loopOneSecond repeatedly sends it the current
 * setting. Each new registration cancels the previous loop first, so at most one loop stays
 * scheduled.
 */
package com.ralledex.wearable.fake.universal;

import com.ralledex.wearable.fake.util.Delay;
import com.ralledex.wearable.universal.ISleepProtocol;
import com.ralledex.wearable.universal.callback.GetResultCallback;
import com.ralledex.wearable.universal.callback.NotifyCallback;
import com.ralledex.wearable.universal.callback.SetResultCallback;

import java.util.concurrent.ScheduledFuture;

public class SleepProtocol implements ISleepProtocol {
    private SleepSetting setting = new SleepSetting();
    /**
     * Handle of the running listener loop; null until the first non-null listener is set.
     */
    private ScheduledFuture scheduledFuture;

    @Override
    public void getSleep(GetResultCallback<SleepSetting> callback) {
        Delay.oneSecond(() -> {
            callback.onSuccess(setting);
        });
    }

    @Override
    public void setSleep(SleepSetting sleepSetting, SetResultCallback callback) {
        Delay.oneSecond(() -> {
            this.setting = sleepSetting;
            callback.onSuccess();
        });
    }

    @Override
    public void setSleepListener(NotifyCallback<SleepSetting> callback) {
        if (scheduledFuture != null){
            // true lets the scheduler interrupt a tick that is already running; passing a null
            // callback therefore just stops notifications.
            scheduledFuture.cancel(true);
        }
        if (callback == null){
            return;
        }
        scheduledFuture = Delay.loopOneSecond(() -> {
            // Reads the field on each tick, so a later setSleep shows up in the next notification.
            callback.onNotify(setting);
        });
    }
}
