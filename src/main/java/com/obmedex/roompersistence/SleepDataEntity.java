/*
 * Holds one row of sleepdata for Room, each field mapped to the column named in its ColumnInfo.
 * The id is generated by the database, and timestamp carries a unique index over the whole table,
 * not per device. With SleepDataDao's ignore-on-conflict insert, a second row at a taken timestamp
 * is dropped, even for another device. SleepState maps the ints 0 to 4 kept in sleepState to named
 * stages, and fromValue reverses that mapping.
 */
package com.obmedex.roompersistence;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

/**
 * One sleep-state change of a device, a row of sleepdata. syncState 0 marks a row not yet handed on.
 */
@Entity(tableName = "sleepdata", indices = {@Index(value = {"timestamp"}, unique = true)})
public class SleepDataEntity {
    // Leave id at 0 for a new row so the database assigns it; a value read back from the table is
    // the stored rowid.
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    private int id;

    @ColumnInfo(name = "username")
    private String userName;

    @ColumnInfo(name = "devicename")
    private String deviceName;

    @ColumnInfo(name = "devicetype")
    private int deviceType;

    // The unique index applies to this column alone, so updatetimestamp may repeat freely.
    @ColumnInfo(name = "timestamp")
    private long timestamp;

    // Holds a SleepState value, 0 to 4, as a raw int.
    @ColumnInfo(name = "sleepState")
    private int sleepState;

    @ColumnInfo(name = "updatetimestamp")
    private long updateTimestamp;

    // SleepDataDao reads only rows with 0 here and later sets every row of the device to 1.
    @ColumnInfo(name = "syncstate")
    private int syncState;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getSleepState() {
        return sleepState;
    }

    public void setSleepState(int sleepState) {
        this.sleepState = sleepState;
    }

    public long getUpdateTimestamp() {
        return updateTimestamp;
    }

    public void setUpdateTimestamp(long updateTimestamp) {
        this.updateTimestamp = updateTimestamp;
    }

    public int getSyncState() {
        return syncState;
    }

    public void setSyncState(int syncState) {
        this.syncState = syncState;
    }

    /**
     * The stored sleepState values.
     */
    public enum SleepState {
        START(0), LIGHT_SLEEP(1), DEEP_SLEEP(2), AWAKE(3), END(4);

        private final int value;

        SleepState(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Scans the five constants in order; a value with no match, such as 7, returns null, so
         * callers must check before use.
         */
        public static SleepState fromValue(int value) {
            for (SleepState state : values()) {
                if (state.value == value) {
                    return state;
                }
            }
            return null;
        }
    }
}
