/*
 * Reads and writes the sit-still reminder (on/off, duration, a start and end minute, and the
 * weekdays it repeats on), and the listener receives the whole setting when the watch reports it.
 */
package com.ralledex.wearable.universal;

import com.ralledex.wearable.universal.callback.GetResultCallback;
import com.ralledex.wearable.universal.callback.NotifyCallback;
import com.ralledex.wearable.universal.callback.SetResultCallback;
import java.util.List;

/**
 * Reminder to move after sitting still, within a daily time window (minutes of the day).
 */
public interface IInActivityProtocol extends IWearableProtocol {
    class InActivitySetting {
        public boolean isEnable;
        public int duration;
        public int startMin;
        public int endMin;
        public List<WeekRepeatMode> mode;
    }

    void getInActivity(GetResultCallback<InActivitySetting> callback);

    /**
     * The repeat list holds WeekRepeatMode days, MONDAY to SUNDAY.
     */
    void setInActivity(boolean isEnable, int duration, int startMin, int endMin, List<WeekRepeatMode> repeat, SetResultCallback callback);

    void setInActivityListener(NotifyCallback<InActivitySetting> callback);
}
