/*
 * Keeps one unit flag, false at start, with a get and a set answered from Delay.oneSecond tasks. A
 * listener is polled through Delay.loopOneSecond. Each registration cancels any earlier loop, then
 * starts a new one unless the callback is null.
 */
package com.ralledex.wearable.fake.universal;

import com.ralledex.wearable.fake.util.Delay;
import com.ralledex.wearable.universal.IUnitProtocol;
import com.ralledex.wearable.universal.callback.GetResultCallback;
import com.ralledex.wearable.universal.callback.NotifyCallback;
import com.ralledex.wearable.universal.callback.SetResultCallback;

import java.util.concurrent.ScheduledFuture;

public class UnitProtocol implements IUnitProtocol {
    /**
     * Stores setUnit's isMetric argument unchanged, so true here means whatever the caller passed
     * as metric.
     */
    private boolean isMetricOrImperial = false;
    private ScheduledFuture scheduledFuture;

    @Override
    public void getUnit(GetResultCallback<Boolean> callback) {
        Delay.oneSecond(() -> {
            callback.onSuccess(isMetricOrImperial);
        });
    }

    @Override
    public void setUnit(boolean isMetric, SetResultCallback callback) {
        Delay.oneSecond(() -> {
            this.isMetricOrImperial = isMetric;
            callback.onSuccess();
        });
    }

    @Override
    public void setUnitListener(NotifyCallback<Boolean> callback) {
        if (scheduledFuture != null){
            scheduledFuture.cancel(true);
        }
        if (callback == null){
            return;
        }
        scheduledFuture = Delay.loopOneSecond(() -> {
            // Sends the current flag on each tick, so a change from setUnit is seen on the next
            // tick.
            callback.onNotify(isMetricOrImperial);
        });
    }
}
