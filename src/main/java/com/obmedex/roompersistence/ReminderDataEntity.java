/*
 * Holds one reminder of a device for Room's reminderdata table, each field mapped to the column
 * named in its ColumnInfo and read or written only through plain getters and setters. The key is
 * the pair of id and devicename, so the same id can appear once for each device. RemindMode maps a
 * mode name to the int kept in remindMode.
 */
package com.obmedex.roompersistence;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;

/**
 * One reminder of a device, a row of reminderdata, keyed by (id, devicename). begin and end are
 * minutes of the day.
 */
@Entity(tableName = "reminderdata", primaryKeys = {"id", "devicename"})
public class ReminderDataEntity {
    // id is not generated by the database, so the caller must set it; id alone is not unique, as
    // devices "A" and "B" may each own reminder 1.
    @ColumnInfo(name = "id")
    private int id;

    // As part of the composite primary key, deviceName must hold a value for every row; the
    // annotation carries that rule through the getter and setter.
    @NonNull
    @ColumnInfo(name = "devicename")
    private String deviceName;

    @ColumnInfo(name = "type")
    private String type;

    // The raw int is stored and returned, so callers compare it with RemindMode.getValue(), e.g. 1
    // for VIBRATION.
    @ColumnInfo(name = "remindmode")
    private int remindMode;

    // Minutes since midnight, so 8:30 is 8 * 60 + 30 = 510.
    @ColumnInfo(name = "begin")
    private int begin;

    @ColumnInfo(name = "end")
    private int end;

    @ColumnInfo(name = "interval")
    private int interval;

    @ColumnInfo(name = "weekrepeat")
    private int weekRepeat;

    @ColumnInfo(name = "day")
    private int day;

    @ColumnInfo(name = "alarmId")
    private int alarmId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    @NonNull public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(@NonNull String deviceName) {
        this.deviceName = deviceName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getRemindMode() {
        return remindMode;
    }

    public void setRemindMode(int remindMode) {
        this.remindMode = remindMode;
    }

    public int getBegin() {
        return begin;
    }

    public void setBegin(int begin) {
        this.begin = begin;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public int getWeekRepeat() {
        return weekRepeat;
    }

    public void setWeekRepeat(int weekRepeat) {
        this.weekRepeat = weekRepeat;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getAlarmId() {
        return alarmId;
    }

    public void setAlarmId(int alarmId) {
        this.alarmId = alarmId;
    }

    /**
     * The stored remindMode values.
     */
    public enum RemindMode {
        /**
         * VIBRATION is the only mode and is stored as 1; nothing here turns an int back into a
         * constant.
         */
        VIBRATION(1);

        private final int value;

        RemindMode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
