/*
 * Stores a boolean background flag behind get and set calls that are deferred through
 * Delay.oneSecond. While a listener is set, it pushes a random boolean to that listener on the
 * repeating task from Delay.loopOneSecond.
 */
package com.ralledex.wearable.fake.universal;

import com.ralledex.wearable.fake.util.Delay;
import com.ralledex.wearable.universal.IBackgroundProtocol;
import com.ralledex.wearable.universal.callback.GetResultCallback;
import com.ralledex.wearable.universal.callback.NotifyCallback;
import com.ralledex.wearable.universal.callback.SetResultCallback;

import java.util.Random;
import java.util.concurrent.ScheduledFuture;

public class BackgroundProtocol implements IBackgroundProtocol {
    /**
     * Handle of the running listener loop, kept so that a later setBackgroundListener can cancel
     * it.
     */
    private ScheduledFuture scheduledFuture;
    private boolean isWhiteOrBlack = false;
    @Override
    public void getBackground(GetResultCallback<Boolean> callback) {
        Delay.oneSecond(() -> {
            callback.onSuccess(isWhiteOrBlack);
        });
    }

    @Override
    public void setBackground(boolean isWhiteOrBlack, SetResultCallback callback) {
        Delay.oneSecond(() -> {
            this.isWhiteOrBlack = isWhiteOrBlack;
            callback.onSuccess();
        });
    }

    @Override
    public void setBackgroundListener(NotifyCallback<Boolean> callback) {
        // Cancelling first keeps at most one loop running, so passing null just stops
        // notifications.
        if (scheduledFuture != null) {
            scheduledFuture.cancel(true);
        }

        if (callback == null) return;

        scheduledFuture = Delay.loopOneSecond(() -> {
            // The values are random and unrelated to the flag stored by setBackground.
            callback.onNotify(new Random().nextBoolean());
        });
    }
}
