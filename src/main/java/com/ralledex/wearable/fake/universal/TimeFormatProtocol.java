/*
 * Holds a TimeFormat made of a date format and a 12-hour flag. setTimeFormat updates it in place
 * and getTimeFormat reads it, both through Delay.oneSecond tasks. Listeners are polled on each
 * tick through Delay.loopOneSecond; a new registration cancels the old loop, and null stops it.
 */
package com.ralledex.wearable.fake.universal;

import com.ralledex.wearable.fake.util.Delay;
import com.ralledex.wearable.universal.ITimeFormatProtocol;
import com.ralledex.wearable.universal.WatchDateFormat;
import com.ralledex.wearable.universal.callback.GetResultCallback;
import com.ralledex.wearable.universal.callback.NotifyCallback;
import com.ralledex.wearable.universal.callback.SetResultCallback;

import java.util.concurrent.ScheduledFuture;

public class TimeFormatProtocol implements ITimeFormatProtocol {
    private TimeFormat timeFormat = new TimeFormat();
    private ScheduledFuture scheduledFuture;

    @Override
    public void getTimeFormat(GetResultCallback<TimeFormat> callback) {
        Delay.oneSecond(() -> {
            callback.onSuccess(timeFormat);
        });
    }

    @Override
    public void setTimeFormat(WatchDateFormat format, boolean is12Hour, SetResultCallback callback) {
        Delay.oneSecond(() -> {
            // Changes the shared instance, so objects already returned by getTimeFormat reflect
            // the new values.
            this.timeFormat.format = format;
            this.timeFormat.is12Hours = is12Hour;
            callback.onSuccess();
        });
    }

    @Override
    public void setTimeFormatListener(NotifyCallback<TimeFormat> callback) {
        if (scheduledFuture != null){
            // cancel(true) may interrupt a tick that is in progress.
            scheduledFuture.cancel(true);
        }
        if (callback == null){
            return;
        }
        scheduledFuture = Delay.loopOneSecond(() -> {
            callback.onNotify(timeFormat);
        });
    }
}
