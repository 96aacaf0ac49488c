/*
 * Holds one Challenge, which setChallenge replaces and getChallenge returns. While a result
 * listener is set, it sends that current Challenge on every tick of a Delay.loopOneSecond task.
 */
package com.ralledex.wearable.fake.universal;

import com.ralledex.wearable.fake.util.Delay;
import com.ralledex.wearable.universal.IChallengeProtocol;
import com.ralledex.wearable.universal.callback.GetResultCallback;
import com.ralledex.wearable.universal.callback.NotifyCallback;
import com.ralledex.wearable.universal.callback.SetResultCallback;

import java.util.concurrent.ScheduledFuture;

public class ChallengeProtocol implements IChallengeProtocol {
    /**
     * Replaced by reference, null included. The listener loop reads this field on each tick, so it
     * picks up a new challenge on the next tick.
     */
    private Challenge challenge = new Challenge();
    private ScheduledFuture scheduledFuture;
    @Override
    public void getChallenge(GetResultCallback<Challenge> callback) {
        Delay.oneSecond(() -> {
            callback.onSuccess(challenge);
        });
    }

    @Override
    public void setChallenge(Challenge challenge, SetResultCallback callback) {
        Delay.oneSecond(() -> {
            this.challenge = challenge;
            callback.onSuccess();
        });
    }

    @Override
    public void setChallengeResultListener(NotifyCallback<Challenge> callback) {
        // Cancelling any previous loop first means only the newest listener is notified, and null
        // just stops the loop.
        if (scheduledFuture != null) {
            scheduledFuture.cancel(true);
        }

        if (callback == null) return;

        scheduledFuture = Delay.loopOneSecond(() -> {
            callback.onNotify(challenge);
        });
    }
}
