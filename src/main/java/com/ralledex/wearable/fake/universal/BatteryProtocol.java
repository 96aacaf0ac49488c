/*
 * Reports a constant battery level: 99 from getBattery after Delay.oneSecond, and 80 on every tick
 * of a listener loop.
 */
package com.ralledex.wearable.fake.universal;

import com.ralledex.wearable.fake.util.Delay;
import com.ralledex.wearable.universal.IBatteryProtocol;
import com.ralledex.wearable.universal.callback.GetResultCallback;
import com.ralledex.wearable.universal.callback.NotifyCallback;

import java.util.concurrent.ScheduledFuture;

public class BatteryProtocol implements IBatteryProtocol {
    ScheduledFuture notifyFuture;
    @Override
    public void getBattery(GetResultCallback<Integer> callback) {
        Delay.oneSecond(() -> {
            callback.onSuccess(99);
        });
    }

    @Override
    public void setBatteryListener(NotifyCallback<Integer> callback) {
        // Any earlier loop is cancelled before a new one starts, and a null callback leaves no
        // loop running.
        if (notifyFuture != null) {
            notifyFuture.cancel(true);
        }

        if (callback == null) return;

        notifyFuture = Delay.loopOneSecond(() -> {
            callback.onNotify(80);
        });
    }
}
