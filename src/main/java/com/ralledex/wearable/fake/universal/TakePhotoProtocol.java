/*
 * Sends take-photo requests to a listener on a repeating schedule through Delay.loop, and
 * acknowledges every photo response with success. Registering cancels the previous loop first, and
 * a null callback leaves none running.
 */
package com.ralledex.wearable.fake.universal;

import com.ralledex.wearable.fake.util.Delay;
import com.ralledex.wearable.universal.ITakePhotoProtocol;
import com.ralledex.wearable.universal.callback.NotifyCallback;
import com.ralledex.wearable.universal.callback.SetResultCallback;

import java.util.concurrent.ScheduledFuture;

public class TakePhotoProtocol implements ITakePhotoProtocol {
    private ScheduledFuture scheduledFuture;

    @Override
    public void setTakePhotoListener(NotifyCallback<Void> callback) {
        if (scheduledFuture != null) {
            scheduledFuture.cancel(true);
        }
        if (callback == null){
            return;
        }
        scheduledFuture = Delay.loop(() -> {
            // The payload type is Void, so null is the only value that can be sent.
            callback.onNotify(null);
        },15);
    }

    @Override
    public void responseTakePhoto(boolean isSuccess, SetResultCallback callback) {
        // isSuccess is not read; onSuccess fires either way.
        Delay.oneSecond(callback::onSuccess);
    }
}
