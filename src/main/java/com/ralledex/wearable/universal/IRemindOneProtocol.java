package com.ralledex.wearable.universal;

import com.ralledex.wearable.universal.callback.GetResultCallback;
import com.ralledex.wearable.universal.callback.NotifyCallback;
import com.ralledex.wearable.universal.callback.SetResultCallback;

import java.util.List;

/**
 * Reminders that repeat at an interval within a time window, each kind with its own slots.
 */
public interface IRemindOneProtocol extends IWearableProtocol {

    class RemindOneConfig {
        public int id;
        public RemindType remindType;
        public RemindMode remindMode;
        /**
         * Window in minutes of the day.
         */
        public int beginTime;
        public int endTime;
        public int interval;
        /**
         * Weekdays, 0 for Sunday to 6 for Saturday.
         */
        public int[] weekReatDays;
        /**
         * Day of a one-off reminder as yyyyMMdd.
         */
        public int day;
    }

    void getRemind(int id, GetResultCallback<RemindOneConfig> callback);

    void getAllRemind(boolean includeAll, GetResultCallback<List<RemindOneConfig>> callback);

    void addRemind(RemindOneConfig config, SetResultCallback callback);

    void editRemind(int index, RemindOneConfig config, SetResultCallback callback);

    void deleteRemind(int index, SetResultCallback callback);

    int getRemindMaxCount();

    void setRemindListener(NotifyCallback<List<RemindOneConfig>> callback);

    List<RemindType> getSupportedRemindMode();

    List<RemindMode> getSupportRemindModeByRemindType(RemindType remindType);

    int getRemindMaxCountByRemindType(RemindType remindType);

    List<Integer> getSupportedRemindIntervalsByRemindType(RemindType remindType);
}
