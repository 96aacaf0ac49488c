/*
 * Reads and writes the sleep monitoring setting as one SleepSetting (an enabled flag, start and
 * end minutes, and repeat weekdays), and notifies a listener with the same type.
 */
package com.ralledex.wearable.universal;

import com.ralledex.wearable.universal.callback.GetResultCallback;
import com.ralledex.wearable.universal.callback.NotifyCallback;
import com.ralledex.wearable.universal.callback.SetResultCallback;
import java.util.List;

/**
 * Sleep monitoring window in minutes of the day.
 */
public interface ISleepProtocol extends IWearableProtocol {
    class SleepSetting {
        public boolean isEnable;
        public int startMin;
        /**
         * A window from 23:00 to 07:00 is written as startMin 1380 and endMin 420.
         */
        public int endMin;
        public List<WeekRepeatMode> mode;
    }

    void getSleep(GetResultCallback<SleepSetting> callback);

    void setSleep(SleepSetting sleepSetting, SetResultCallback callback);

    void setSleepListener(NotifyCallback<SleepSetting> callback);
}
