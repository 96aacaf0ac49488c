/*
 * Holds one sport sample for Room's ze_sport_data table, each field mapped to the column named in
 * its ColumnInfo and read or written through plain getters and setters. The id is generated by the
 * database, and timestamp carries a unique index over the whole table, so no two samples can share
 * a timestamp even across devices or users. syncState, a raw int, records whether the row has been
 * handed on yet. Counters such as step or calorie are plain ints that start at 0 on a new object
 * until set.
 */
package com.obmedex.roompersistence;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

/**
 * One sport sample of a device, a row of ze_sport_data. syncState 0 marks a row not yet handed on.
 */
@Entity(tableName = "ze_sport_data", indices = {@Index(value = {"timestamp"}, unique = true)})
public class ZeSportDataEntity {
    // Leave id at 0 for a new row so the database assigns it; that only happens when the insert
    // passes 0 as NULL.
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    private int id;

    @ColumnInfo(name = "username")
    private String userName;

    @ColumnInfo(name = "devicename")
    private String deviceName;

    @ColumnInfo(name = "devicetype")
    private int deviceType;

    // sportType is kept as a raw int, and no enum in this class maps it to names.
    @ColumnInfo(name = "sporttype")
    private int sportType;

    // Unique across the table: a second sample at the same timestamp fails, or is skipped under an
    // ignore-on-conflict insert.
    @ColumnInfo(name = "timestamp")
    private long timestamp;

    // step, duration, calorie and distance are int columns, so each value holds at most
    // 2147483647.
    @ColumnInfo(name = "step")
    private int step;

    @ColumnInfo(name = "duration")
    private int duration;

    @ColumnInfo(name = "calorie")
    private int calorie;

    @ColumnInfo(name = "distance")
    private int distance;

    // Separate from timestamp and outside the unique index, so several rows may share an
    // updatetimestamp.
    @ColumnInfo(name = "updatetimestamp")
    private long updateTimestamp;

    // 0 means not yet handed on; the class itself sets no other value.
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

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getCalorie() {
        return calorie;
    }

    public void setCalorie(int calorie) {
        this.calorie = calorie;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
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
