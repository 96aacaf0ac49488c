package com.ralledex.wearable.universal;

import com.ralledex.wearable.universal.callback.SetResultCallback;
import java.util.Date;
import java.util.TimeZone;

/**
 * Sets the watch's time, its time zone and the second time zone.
 */
public interface ITimeProtocol extends IWearableProtocol {
    void setTime(Date date, TimeZone timeZone, TimeZone timeZone2, SetResultCallback callback);
}
