/*
 * Accepts a time and two time zones, logs them and reports success, all inside a Delay.oneSecond
 * task; nothing is stored.
 */
package com.ralledex.wearable.fake.universal;

import android.util.Log;

import com.ralledex.wearable.fake.util.Delay;
import com.ralledex.wearable.universal.ITimeProtocol;
import com.ralledex.wearable.universal.callback.SetResultCallback;

import java.util.Date;
import java.util.TimeZone;

public class TimeProtocol implements ITimeProtocol {
    private static final String TAG = TimeProtocol.class.getSimpleName();
    @Override
    public void setTime(Date date, TimeZone timeZone, TimeZone timeZone2, SetResultCallback callback) {
        Delay.oneSecond(() -> {
            // The date and both zones must be non-null: toString is called on each inside the
            // task, so a null throws there and onSuccess is never reached.
            Log.d(TAG, String.format("Date=%s timeZone=%s timeZone2=%s",
                    date.toString(), timeZone.toString(), timeZone2.toString()));
            callback.onSuccess();
        });
    }

}
