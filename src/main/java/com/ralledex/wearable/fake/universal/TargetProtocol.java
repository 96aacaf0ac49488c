/*
 * Keeps one mutable Target whose step, calorie, distance, duration and sleep fields are
 * overwritten by setTarget and returned by getTarget, each answered from a Delay.oneSecond task. A
 * listener is polled through Delay.loopOneSecond. Re-registering cancels the earlier loop, so at
 * most one remains scheduled.
 */
package com.ralledex.wearable.fake.universal;

import com.google.common.collect.Lists;
import com.ralledex.wearable.fake.util.Delay;
import com.ralledex.wearable.universal.ITargetProtocol;
import com.ralledex.wearable.universal.callback.GetResultCallback;
import com.ralledex.wearable.universal.callback.NotifyCallback;
import com.ralledex.wearable.universal.callback.SetResultCallback;

import java.util.List;
import java.util.concurrent.ScheduledFuture;

public class TargetProtocol implements ITargetProtocol {
    /**
     * A single instance for the life of this object; the getter and the listener both hand out
     * this same reference.
     */
    private Target target = new Target();
    private ScheduledFuture scheduledFuture;

    @Override
    public void getTarget(GetResultCallback<Target> callback) {
        Delay.oneSecond(() -> {
            callback.onSuccess(target);
        });
    }

    @Override
    public void setTarget(int step, int calorie, int distance, int duration, int sleep, SetResultCallback callback) {
        Delay.oneSecond(() -> {
            // The fields are changed in place rather than the object being replaced, so a Target
            // returned earlier also shows the new values.
            target.step = step;
            target.calorie = calorie;
            target.distance = distance;
            target.duration = duration;
            target.sleep = sleep;
            callback.onSuccess();
        });
    }

    @Override
    public void setTargetListener(NotifyCallback<Target> callback) {
        if (scheduledFuture != null){
            scheduledFuture.cancel(true);
        }
        if (callback == null){
            return;
        }
        // Each tick sends the same Target, so the receiver sees any values set since the last
        // tick.
        scheduledFuture = Delay.loopOneSecond(() -> {
            callback.onNotify(target);
        });
    }

    @Override
    public List<TargetType> getSupportedTarget() {
        // Every TargetType constant is reported as supported, in declaration order, in a new list
        // on each call.
        return Lists.newArrayList(TargetType.values());
    }

}
