/*
 * Reads and writes the do-not-disturb window as an enabled flag plus start and end minutes, and
 * passes the whole NoDisturb value to the listener when the watch reports it.
 */
package com.ralledex.wearable.universal;

import com.ralledex.wearable.universal.callback.GetResultCallback;
import com.ralledex.wearable.universal.callback.NotifyCallback;
import com.ralledex.wearable.universal.callback.SetResultCallback;

/**
 * Do-not-disturb window in minutes of the day.
 */
public interface INoDisturbProtocol extends IWearableProtocol {
    class NoDisturb {
        public boolean isEnabled;
        /**
         * For example, 22:00 is 1320.
         */
        public int startMin;
        public int endMin;
    }

    void getNoDisturb(GetResultCallback<NoDisturb> callback);

    void setNoDisturb(boolean isEnable, int startMin, int endMin, SetResultCallback callback);

    void setNoDisturbListener(NotifyCallback<NoDisturb> callback);
}
