/*
 * Holds one inactivity-reminder setting in memory, updated by a deferred setter and reported both
 * on request and to a listener that is notified on a loop. The scheduledFuture field ties the
 * listener calls together: each registration cancels the previous loop before starting a new one,
 * so at most one loop is live.
 */
package com.ralledex.wearable.fake.universal;

import com.ralledex.wearable.fake.util.Delay;
import com.ralledex.wearable.universal.IInActivityProtocol;
import com.ralledex.wearable.universal.WeekRepeatMode;
import com.ralledex.wearable.universal.callback.GetResultCallback;
import com.ralledex.wearable.universal.callback.NotifyCallback;
import com.ralledex.wearable.universal.callback.SetResultCallback;

import java.util.List;
import java.util.concurrent.ScheduledFuture;

public class InActivityProtocol implements IInActivityProtocol {

    private InActivitySetting setting = new InActivitySetting();
    private ScheduledFuture scheduledFuture;

    @Override
    public void getInActivity(GetResultCallback<InActivitySetting> callback) {
        Delay.oneSecond(() -> callback.onSuccess(setting));
    }

    @Override
    public void setInActivity(boolean isEnable, int timeSpan, int startMinutes, int endMinutes,
                              List<WeekRepeatMode> repeat, SetResultCallback callback) {
        Delay.oneSecond(() -> {
            setting.isEnable = isEnable;
            // timeSpan is stored as duration. All five fields change together in the deferred
            // task, before onSuccess is called.
            setting.duration = timeSpan;
            setting.startMin = startMinutes;
            setting.endMin = endMinutes;
            setting.mode = repeat;

            callback.onSuccess();
        });
    }

    @Override
    public void setInActivityListener(NotifyCallback<InActivitySetting> callback) {
        // Cancelling before the null check means that passing null stops the running loop without
        // starting another.
        if (scheduledFuture != null) {
            scheduledFuture.cancel(true);
        }

        if (callback == null) {
            return;
        }

        scheduledFuture = Delay.loopOneSecond(() -> callback.onNotify(setting));
    }
}
