/*
 * Stores a watch face number, 0 until set, and reports it through callbacks run from
 * Delay.oneSecond tasks. A registered listener receives the current number on every
 * Delay.loopOneSecond tick. A new registration cancels the old loop, and null leaves no loop
 * running.
 */
package com.ralledex.wearable.fake.universal;

import com.ralledex.wearable.fake.util.Delay;
import com.ralledex.wearable.universal.IWatchFaceProtocol;
import com.ralledex.wearable.universal.callback.GetResultCallback;
import com.ralledex.wearable.universal.callback.NotifyCallback;
import com.ralledex.wearable.universal.callback.SetResultCallback;

import java.util.concurrent.ScheduledFuture;

public class WatchFaceProtocol implements IWatchFaceProtocol {
    private int watchFace;
    private ScheduledFuture scheduledFuture;

    @Override
    public void getWatchFace(GetResultCallback<Integer> callback) {
        Delay.oneSecond(() -> {
            callback.onSuccess(watchFace);
        });
    }

    @Override
    public void setWatchFace(int watchFace, SetResultCallback callback) {
        Delay.oneSecond(() -> {
            // Any int is accepted; there is no range check.
            this.watchFace = watchFace;
            callback.onSuccess();
        });
    }

    @Override
    public void setWatchFaceListener(NotifyCallback<Integer> callback) {
        if (scheduledFuture != null){
            scheduledFuture.cancel(true);
        }
        if (callback == null){
            return;
        }
        scheduledFuture = Delay.loopOneSecond(() -> {
            // Read on each tick, so the listener picks up a new face on the first tick after
            // setWatchFace.
            callback.onNotify(watchFace);
        });
    }

}
