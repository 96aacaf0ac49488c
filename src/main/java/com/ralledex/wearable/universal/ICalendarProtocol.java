/*
 * Reads and replaces the watch's calendar events as a whole list. Each CalendarInfo holds a title,
 * content, and start, end and remind times as java.util.Date.
 */
package com.ralledex.wearable.universal;

import com.ralledex.wearable.universal.callback.GetResultCallback;
import com.ralledex.wearable.universal.callback.SetResultCallback;
import java.util.Date;
import java.util.List;

/**
 * Calendar events shown on the watch.
 */
public interface ICalendarProtocol extends IWearableProtocol {
    class CalendarInfo {
        public String title;
        public String content;
        public Date startDate;
        public Date endDate;
        public Date remindDate;
    }

    void getCalendar(GetResultCallback<List<CalendarInfo>> callback);

    void setCalendar(List<CalendarInfo> list, SetResultCallback callback);
}
