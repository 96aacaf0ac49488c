/*
 * Keeps a left-hand flag in memory with deferred get and set calls, plus a listener that is sent
 * the current flag on a Delay.loopOneSecond schedule. Each new listener registration cancels the
 * earlier loop held in scheduledFuture.
 */
package com.ralledex.wearable.fake.universal;

import com.ralledex.wearable.fake.util.Delay;
import com.ralledex.wearable.universal.ILeftHandProtocol;
import com.ralledex.wearable.universal.callback.GetResultCallback;
import com.ralledex.wearable.universal.callback.NotifyCallback;
import com.ralledex.wearable.universal.callback.SetResultCallback;

import java.util.concurrent.ScheduledFuture;

public class LeftHandProtocol implements ILeftHandProtocol {

    private boolean isEnabled;
    private ScheduledFuture scheduledFuture;

    @Override
    public void getEnableLeftHand(GetResultCallback<Boolean> callback) {
        Delay.oneSecond(() -> callback.onSuccess(isEnabled));
    }

    @Override
    public void enableLeftHand(boolean isEnabled, SetResultCallback callback) {
        Delay.oneSecond(() -> {
            this.isEnabled = isEnabled;
            callback.onSuccess();
        });
    }

    @Override
    public void setLeftHandListener(NotifyCallback<Boolean> callback) {
        // Passing null only cancels. Because the loop reads isEnabled on each run, a later
        // enableLeftHand shows up in the next notification.
        if (scheduledFuture != null) {
            scheduledFuture.cancel(true);
        }

        if (callback == null) {
            return;
        }

        scheduledFuture = Delay.loopOneSecond(() -> callback.onNotify(isEnabled));
    }
}
