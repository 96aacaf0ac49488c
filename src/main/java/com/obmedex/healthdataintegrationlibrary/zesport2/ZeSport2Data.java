/*
 * Mutable holder for one workout record: start and end timestamps, device and sport type, totals
 * such as distance and calories, heart rate figures and a list of track points. It does no checks,
 * so an end before the start or negative values pass through unchanged.
 */
package com.obmedex.healthdataintegrationlibrary.zesport2;

import java.util.ArrayList;
import java.util.List;

public class ZeSport2Data {

    private long startTimeStamp;
    private long endTimeStamp;
    private String deviceName;
    private String sportType;
    private int sportTime;
    private float distance;
    private float calories;
    private int avgHeartRate;
    private int maxHeartRate;
    /**
     * Only the speed is a double; distance and calories are floats and the remaining counts are
     * ints.
     */
    private double maxSpeed;
    private int step;
    /**
     * Starts as an empty list, so a fresh object gives an empty list rather than null.
     */
    private List<TrackPoint> trackPointList = new ArrayList<>();

    public int getAvgHeartRate() {
        return avgHeartRate;
    }

    public float getCalories() {
        return calories;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public float getDistance() {
        return distance;
    }

    public long getEndTimeStamp() {
        return endTimeStamp;
    }

    public int getMaxHeartRate() {
        return maxHeartRate;
    }

    public double getMaxSpeed() {
        return maxSpeed;
    }

    public int getSportTime() {
        return sportTime;
    }

    public String getSportType() {
        return sportType;
    }

    public long getStartTimeStamp() {
        return startTimeStamp;
    }

    public int getStep() {
        return step;
    }

    /**
     * Returns the stored list itself, not a copy, so points a caller adds appear in this object.
     */
    public List<TrackPoint> getTrackPointList() {
        return trackPointList;
    }

    public void setAvgHeartRate(int avgHeartRate) {
        this.avgHeartRate = avgHeartRate;
    }

    public void setCalories(float calories) {
        this.calories = calories;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public void setEndTimeStamp(long endTimeStamp) {
        this.endTimeStamp = endTimeStamp;
    }

    public void setMaxHeartRate(int maxHeartRate) {
        this.maxHeartRate = maxHeartRate;
    }

    public void setMaxSpeed(double maxSpeed) {
        this.maxSpeed = maxSpeed;
    }

    public void setSportTime(int sportTime) {
        this.sportTime = sportTime;
    }

    public void setSportType(String sportType) {
        this.sportType = sportType;
    }

    public void setStartTimeStamp(long startTimeStamp) {
        this.startTimeStamp = startTimeStamp;
    }

    public void setStep(int step) {
        this.step = step;
    }

    /**
     * Keeps the given reference; passing null makes getTrackPointList return null afterwards.
     */
    public void setTrackPointList(List<TrackPoint> trackPointList) {
        this.trackPointList = trackPointList;
    }

}
