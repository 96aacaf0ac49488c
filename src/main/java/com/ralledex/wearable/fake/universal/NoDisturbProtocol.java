/*
 * Keeps a do-not-disturb window in memory: an enabled flag plus start and end minutes. Get and set
 * calls answer via Delay.oneSecond, and the listener is sent the same NoDisturb object on a
 * repeating loop whose ScheduledFuture is cancelled on each re-registration.
 */
package com.ralledex.wearable.fake.universal;

import com.ralledex.wearable.fake.util.Delay;
import com.ralledex.wearable.universal.INoDisturbProtocol;
import com.ralledex.wearable.universal.callback.GetResultCallback;
import com.ralledex.wearable.universal.callback.NotifyCallback;
import com.ralledex.wearable.universal.callback.SetResultCallback;

import java.util.concurrent.ScheduledFuture;

public class NoDisturbProtocol implements INoDisturbProtocol {

    private NoDisturb noDisturb = new NoDisturb();
    private ScheduledFuture scheduledFuture;

    @Override
    public void getNoDisturb(GetResultCallback<NoDisturb> callback) {
        Delay.oneSecond(() -> callback.onSuccess(noDisturb));
    }

    @Override
    public void setNoDisturb(boolean isEnable, int startMinutes, int endMinutes,
                             SetResultCallback callback) {
        Delay.oneSecond(() -> {
            // Mutates the shared NoDisturb in place, so the looping listener and earlier
            // getNoDisturb results see the new window.
            noDisturb.isEnabled = isEnable;
            noDisturb.startMin = startMinutes;
            noDisturb.endMin = endMinutes;
            callback.onSuccess();
        });
    }

    @Override
    public void setNoDisturbListener(NotifyCallback<NoDisturb> callback) {
        if (scheduledFuture != null) {
            scheduledFuture.cancel(true);
        }

        if (callback == null) {
            return;
        }

        scheduledFuture = Delay.loopOneSecond(() -> callback.onNotify(noDisturb));
    }
}
