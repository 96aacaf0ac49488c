/*
 * Stores a calendar list in memory and returns it after Delay.oneSecond.
 */
package com.ralledex.wearable.fake.universal;

import com.ralledex.wearable.fake.util.Delay;
import com.ralledex.wearable.universal.ICalendarProtocol;
import com.ralledex.wearable.universal.callback.GetResultCallback;
import com.ralledex.wearable.universal.callback.SetResultCallback;

import java.util.Collections;
import java.util.List;

public class CalendarProtocol implements ICalendarProtocol {
    /**
     * Starts as an empty immutable list, so before any set, getCalendar yields an empty list
     * rather than null.
     */
    private List<CalendarInfo> list = Collections.emptyList();
    @Override
    public void getCalendar(GetResultCallback<List<CalendarInfo>> callback) {
        Delay.oneSecond(() -> {
            callback.onSuccess(list);
        });
    }

    @Override
    public void setCalendar(List<CalendarInfo> list, SetResultCallback callback) {
        Delay.oneSecond(() -> {
            // Null is replaced by an empty list; a non-null list is kept by reference, not copied.
            this.list = list == null ? Collections.emptyList() : list;
            callback.onSuccess();
        });
    }
}
