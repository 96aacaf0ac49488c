package com.obmedex.zetime;

import com.ralledex.wearable.universal.WeekRepeatMode;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class UnitConversion {

    /**
     * Convert minutes to hours and minutes int array.
     *
     * @param min : the number of minutes
     * @return the int array containing the hours and minutes
     */
    public static int[] convertMinToHourArray(int min) {
        // Negative input clamps to 0. For example, 135 gives {2, 15}.
        if (min < 0) {
            min = 0;
        }
        int[] hourMinArray = {0, 0};
        int hour = min / 60;
        min = min % 60;
        hourMinArray[0] = hour;
        hourMinArray[1] = min;
        return hourMinArray;
    }

    public static int convertSecToMin(int sec) {
        // Truncates: 119 seconds gives 1.
        if (sec < 0) {
            sec = 0;
        }
        return sec / 60;
    }

    /**
     * Convert Integer as week repeat mode to WeekRepeatMode List<WeekRepeatMode>.
     *
     * @param value：Alarm time date byte
     * @return WeekRepeatMode
     */
    public static List<WeekRepeatMode> valueToWeekRepeatMode(int value) {
        // Bit 0 is Monday through bit 6 Sunday; the list comes out Sunday first. For example, 21
        // (16 + 4 + 1) gives Friday, Wednesday, Monday. Negative values give an empty list. Values
        // of 128 or more spill into lower days, so 128 gives all seven.
        List<WeekRepeatMode> result = new ArrayList<WeekRepeatMode>();
        if (value >= 64) {
            result.add(WeekRepeatMode.SUNDAY);
            value -= 64;
        }
        if (value >= 32) {
            result.add(WeekRepeatMode.SATURDAY);
            value -= 32;
        }
        if (value >= 16) {
            result.add(WeekRepeatMode.FRIDAY);
            value -= 16;
        }
        if (value >= 8) {
            result.add(WeekRepeatMode.THURSDAY);
            value -= 8;
        }
        if (value >= 4) {
            result.add(WeekRepeatMode.WEDNESDAY);
            value -= 4;
        }
        if (value >= 2) {
            result.add(WeekRepeatMode.TUESDAY);
            value -= 2;
        }
        if (value >= 1) {
            result.add(WeekRepeatMode.MONDAY);
        }
        return result;
    }

    /**
     * WeekRepeatMode to week repeat mode byte.
     *
     * @param list：Week repetitions
     * @return Date byte
     */
    public static int weekRepeatModeToValue(List<WeekRepeatMode> list) {
        // Null gives -1 and an empty list gives 0. A repeated day is added twice, so [MONDAY,
        // MONDAY] gives 2, which reads back as Tuesday. A null element throws on unboxing.
        if (list == null) {
            return -1;
        }
        Map<WeekRepeatMode, Integer> mapData = new HashMap<WeekRepeatMode, Integer>();
        mapData.put(WeekRepeatMode.MONDAY, 0x01);
        mapData.put(WeekRepeatMode.TUESDAY, 0x02);
        mapData.put(WeekRepeatMode.WEDNESDAY, 0x04);
        mapData.put(WeekRepeatMode.THURSDAY, 0x08);
        mapData.put(WeekRepeatMode.FRIDAY, 0x10);
        mapData.put(WeekRepeatMode.SATURDAY, 0x20);
        mapData.put(WeekRepeatMode.SUNDAY, 0x40);
        int result = 0x00;
        for (WeekRepeatMode mode : list) {
            result += mapData.get(mode);
        }
        return result;
    }

    /**
     * Convert timestamp as long to utc time.
     *
     * @param millis : the number of seconds
     * @return the date of utc time
     */
    public static Date convertTimestampToUtc(long millis) {
        // The argument is in seconds. The result is shifted by the gap between the device offset
        // and UTC+8. For example, at UTC+2 the gap is -6 h, so the result is millis * 1000 + 6 h.
        // The offset is taken for the current moment, not for the given timestamp.
        TimeZone timeZone = TimeZone.getDefault();
        long localStamp = System.currentTimeMillis();
        int offsetFromUtc = timeZone.getOffset(localStamp); // offset from UTC
        // difference between the local offset and UTC+8
        offsetFromUtc = offsetFromUtc - (8 * 60 * 60 * 1000);
        long utcTime = millis * 1000 - offsetFromUtc;
        Date utc = new Date(utcTime);

        return utc;
    }

    public static boolean isRecordedAtTheSameDay(String utcTime) {
        String currentDateString = getCurrentDateString();
        // Input must contain 'T'; without it, indexOf returns -1 and substring throws. The date
        // part is compared against today's local date.
        int index = utcTime.indexOf('T');
        String recordDateString = utcTime.substring(0, index);
        if (recordDateString.equals(currentDateString)) {
            return true;
        } else {
            return false;
        }

    }

    public static String getCurrentDateString() {
        Date date = Calendar.getInstance().getTime();
        // Uses the device's default time zone and locale.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String currentDateString = sdf.format(date);
        return currentDateString;
    }
}
