/*
 * Holds a snooze time as an int that starts at 0, read and written through callbacks run from
 * Delay.oneSecond tasks. A listener is polled by Delay.loopOneSecond with the current value on
 * every tick. Registering again cancels the earlier loop, and registering null leaves no loop
 * running.
 */
package com.ralledex.wearable.fake.universal;

import com.ralledex.wearable.fake.util.Delay;
import com.ralledex.wearable.universal.ISnoozeProtocol;
import com.ralledex.wearable.universal.callback.GetResultCallback;
import com.ralledex.wearable.universal.callback.NotifyCallback;
import com.ralledex.wearable.universal.callback.SetResultCallback;

import java.util.concurrent.ScheduledFuture;

public class SnoozeProtocol implements ISnoozeProtocol {
    private int snooze;
    /**
     * Handle of the active polling loop, kept so the next registration can cancel it.
     */
    private ScheduledFuture scheduledFuture;

    @Override
    public void getSnoozeTime(GetResultCallback<Integer> callback) {
        Delay.oneSecond(() -> {
            callback.onSuccess(snooze);
        });
    }

    @Override
    public void setSnoozeTime(int snoozeTime, SetResultCallback callback) {
        Delay.oneSecond(() -> {
            // There is no range check; any int, including a negative one, is stored.
            this.snooze = snoozeTime;
            callback.onSuccess();
        });
    }

    @Override
    public void setSnoozeTimeListener(NotifyCallback<Integer> callback) {
        if (scheduledFuture != null){
            scheduledFuture.cancel(true);
        }
        if (callback == null){
            return;
        }
        scheduledFuture = Delay.loopOneSecond(() -> {
            // snooze is read on each tick, so a change from setSnoozeTime appears on the next one.
            callback.onNotify(snooze);
        });
    }
}
