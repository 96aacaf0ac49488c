/*
 * Lists, fetches, adds, edits and deletes reminders keyed by an int id, reports the maximum count
 * and the supported alert modes synchronously, and pushes the full list to a listener. A reminder
 * fires at a minute of the day, either on the listed weekdays or once on its date.
 */
package com.ralledex.wearable.universal;

import com.ralledex.wearable.universal.callback.GetResultCallback;
import com.ralledex.wearable.universal.callback.NotifyCallback;
import com.ralledex.wearable.universal.callback.SetResultCallback;
import java.util.Date;
import java.util.List;

/**
 * Reminders and alarms kept on the watch, by id.
 */
public interface IRemindProtocol extends IWearableProtocol {
    class RemindData {
        public int id;
        public boolean isEnable;
        public RemindType remindType;
        public RemindMode remindMode;
        /**
         * Minutes of the day.
         */
        public int time;
        /**
         * Day of a one-off reminder, when weekRepeatMode is empty.
         */
        public Date date;
        public List<WeekRepeatMode> weekRepeatMode;
        public int sleepDuration;
    }

    void getRemind(int id, GetResultCallback<RemindData> callback);

    void getAllRemind(boolean includeAll, GetResultCallback<List<RemindData>> callback);

    void addRemind(RemindData data, SetResultCallback callback);

    /**
     * The id picks the reminder to replace; data carries the new values.
     */
    void editRemind(int id, RemindData data, SetResultCallback callback);

    void deleteRemind(int id, SetResultCallback callback);

    int getRemindMaxCount();

    void setRemindListener(NotifyCallback<List<RemindData>> callback);

    /**
     * Returns package-level RemindMode enum values, not the ring and vibration flag class of
     * IRemindModeProtocol.
     */
    List<RemindMode> getSupportedRemindMode();
}
