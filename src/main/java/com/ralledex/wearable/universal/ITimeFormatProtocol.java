/*
 * Reads and writes the date order and the 12/24-hour flag as one TimeFormat, and notifies a
 * listener with the same pair.
 */
package com.ralledex.wearable.universal;

import com.ralledex.wearable.universal.callback.GetResultCallback;
import com.ralledex.wearable.universal.callback.NotifyCallback;
import com.ralledex.wearable.universal.callback.SetResultCallback;

/**
 * Date order and 12/24-hour clock.
 */
public interface ITimeFormatProtocol extends IWearableProtocol {
    class TimeFormat {
        public WatchDateFormat format;
        /**
         * false means the 24-hour clock.
         */
        public boolean is12Hours;

        /**
         * Leaves format null and is12Hours false.
         */
        public TimeFormat() {
        }

        public TimeFormat(WatchDateFormat format, boolean is12Hours) {
            this.format = format;
            this.is12Hours = is12Hours;
        }
    }

    void getTimeFormat(GetResultCallback<TimeFormat> callback);

    /**
     * Takes the two parts separately rather than a TimeFormat.
     */
    void setTimeFormat(WatchDateFormat format, boolean is12Hours, SetResultCallback callback);

    void setTimeFormatListener(NotifyCallback<TimeFormat> callback);
}
