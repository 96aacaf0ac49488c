/*
 * Holds a menu style integer, zero until set, with deferred get and set calls and a listener fed
 * the current value by a repeating Delay.loopOneSecond task.
 */
package com.ralledex.wearable.fake.universal;

import com.ralledex.wearable.fake.util.Delay;
import com.ralledex.wearable.universal.IMenuStyleProtocol;
import com.ralledex.wearable.universal.callback.GetResultCallback;
import com.ralledex.wearable.universal.callback.NotifyCallback;
import com.ralledex.wearable.universal.callback.SetResultCallback;

import java.util.concurrent.ScheduledFuture;

public class MenuStyleProtocol implements IMenuStyleProtocol {

    /**
     * Read by the loop on each run, so setMenuStyle changes appear in later notifications.
     */
    private int style;
    private ScheduledFuture scheduledFuture;

    @Override
    public void getMenuStyle(GetResultCallback<Integer> callback) {
        Delay.oneSecond(() -> callback.onSuccess(style));
    }

    @Override
    public void setMenuStyle(int style, SetResultCallback callback) {
        Delay.oneSecond(() -> {
            this.style = style;
            callback.onSuccess();
        });
    }

    @Override
    public void setMenuStyleListener(NotifyCallback<Integer> callback) {
        // Cancelling first means only one loop runs, and passing null leaves none.
        if (scheduledFuture != null) {
            scheduledFuture.cancel(true);
        }

        if (callback == null) {
            return;
        }

        scheduledFuture = Delay.loopOneSecond(() -> callback.onNotify(style));
    }
}
