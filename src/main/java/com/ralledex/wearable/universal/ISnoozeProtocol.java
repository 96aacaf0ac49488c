/*
 * Reads and sets the alarm snooze time as an int number of seconds, so five minutes is 300, and
 * notifies a listener of new values.
 */
package com.ralledex.wearable.universal;

import com.ralledex.wearable.universal.callback.GetResultCallback;
import com.ralledex.wearable.universal.callback.NotifyCallback;
import com.ralledex.wearable.universal.callback.SetResultCallback;

/**
 * Snooze time of the alarms, in seconds.
 */
public interface ISnoozeProtocol extends IWearableProtocol {
    void getSnoozeTime(GetResultCallback<Integer> callback);

    void setSnoozeTime(int snoozeTime, SetResultCallback callback);

    void setSnoozeTimeListener(NotifyCallback<Integer> callback);
}
