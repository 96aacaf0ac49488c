/*
 * Stores a hand-up on/off flag behind get and set calls deferred through Delay.oneSecond. While a
 * listener is set, it sends that listener a random boolean on each tick of a Delay.loopOneSecond
 * task, independent of the stored flag.
 */
package com.ralledex.wearable.fake.universal;

import com.ralledex.wearable.fake.util.Delay;
import com.ralledex.wearable.universal.IHandUpProtocol;
import com.ralledex.wearable.universal.callback.GetResultCallback;
import com.ralledex.wearable.universal.callback.NotifyCallback;
import com.ralledex.wearable.universal.callback.SetResultCallback;

import java.util.Random;
import java.util.concurrent.ScheduledFuture;

public class HandUpProtocol implements IHandUpProtocol {
    private boolean isEnabled;
    private ScheduledFuture scheduledFuture;

    @Override
    public void getEnableHandup(GetResultCallback<Boolean> callback) {
        Delay.oneSecond(() -> {
            callback.onSuccess(isEnabled);
        });
    }

    @Override
    public void enableHandup(boolean isEnabled, SetResultCallback callback) {
        Delay.oneSecond(() -> {
            this.isEnabled = isEnabled;
            callback.onSuccess();
        });
    }

    @Override
    public void setHandupListener(NotifyCallback<Boolean> callback) {
        // Cancelling the previous loop first leaves at most one running, so passing null only
        // stops it.
        if (scheduledFuture != null) {
            scheduledFuture.cancel(true);
        }

        if (callback == null) return;

        scheduledFuture = Delay.loopOneSecond(() -> {
            // A new Random is created on each tick.
            callback.onNotify(new Random().nextBoolean());
        });
    }
}
