/*
 * Keeps one Backlight object whose level and duration setBacklight overwrites in place, and
 * reports it through getBacklight and a repeating listener loop. The option lists are fixed:
 * levels 1 to 4, and durations 30, 60 and 90.
 */
package com.ralledex.wearable.fake.universal;

import com.google.common.collect.ImmutableList;
import com.ralledex.wearable.fake.util.Delay;
import com.ralledex.wearable.universal.IBacklightProtocol;
import com.ralledex.wearable.universal.callback.GetResultCallback;
import com.ralledex.wearable.universal.callback.NotifyCallback;
import com.ralledex.wearable.universal.callback.SetResultCallback;

import java.util.List;
import java.util.concurrent.ScheduledFuture;

public class BacklightProtocol implements IBacklightProtocol {
    /**
     * Never replaced, only mutated, so any Backlight already handed to a caller sees later
     * setBacklight changes.
     */
    private Backlight backlight = new Backlight();
    private ScheduledFuture scheduledFuture;

    @Override
    public void getBacklight(GetResultCallback<Backlight> callback) {
        Delay.oneSecond(() -> {
            callback.onSuccess(backlight);
        });
    }

    @Override
    public List<Integer> getLevelOptions() {
        return ImmutableList.of(1, 2, 3, 4);
    }

    @Override
    public List<Integer> getDurationOptions() {
        return ImmutableList.of(30, 60, 90);
    }

    @Override
    public void setBacklight(int level, int duration, SetResultCallback callback) {
        // Values are written as given; nothing checks them against getLevelOptions or
        // getDurationOptions.
        Delay.oneSecond(() -> {
            backlight.level = level;
            backlight.duration = duration;
            callback.onSuccess();
        });
    }

    @Override
    public void setBacklightListener(NotifyCallback<Backlight> callback) {
        // Cancelling the old loop first keeps one loop per instance, and null only stops it.
        if (scheduledFuture != null) {
            scheduledFuture.cancel(true);
        }

        if (callback == null) return;

        scheduledFuture = Delay.loopOneSecond(() -> {
            // Sends the shared object on each tick, so a setBacklight change shows up on the next
            // tick.
            callback.onNotify(backlight);
        });
    }
}
