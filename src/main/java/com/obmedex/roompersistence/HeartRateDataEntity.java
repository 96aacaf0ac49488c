/*
 * Room maps each instance to a row of hrdata through the annotated private fields and uses the
 * getter and setter pairs to read and fill them. The unique index on timestamp allows only one
 * sample per timestamp in the whole table, across all users and devices; what a second insert with
 * the same timestamp does depends on the conflict strategy of the insert that stores it.
 */
package com.obmedex.roompersistence;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

/**
 * One heart-rate sample of a device, a row of hrdata. syncState 0 marks a row not yet handed on.
 */
@Entity(tableName = "hrdata", indices = {@Index(value = {"timestamp"}, unique = true)})
public class HeartRateDataEntity {
    // With autoGenerate, an id of 0 on insert lets SQLite assign the next row id, so new entities
    // leave id unset.
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    private int id;

    @ColumnInfo(name = "username")
    private String userName;

    @ColumnInfo(name = "devicename")
    private String deviceName;

    @ColumnInfo(name = "devicetype")
    private int deviceType;

    @ColumnInfo(name = "sporttype")
    private int sportType;

    // Unique over the whole table rather than per user or device, because the index covers this
    // column alone.
    @ColumnInfo(name = "timestamp")
    private long timestamp;

    @ColumnInfo(name = "heartRate")
    private int heartRate;

    @ColumnInfo(name = "updatetimestamp")
    private long updateTimestamp;

    // A newly constructed object also starts at 0, since an int field defaults to 0.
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

    public int getSportType() {
        return sportType;
    }

    public void setSportType(int sportType) {
        this.sportType = sportType;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getHeartRate() {
        return heartRate;
    }

    public void setHeartRate(int heartRate) {
        this.heartRate = heartRate;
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
}
