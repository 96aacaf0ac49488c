/*
 * Mutable record of one activity interval: begin, end and a time offset as longs, plus steps,
 * distance, calories, duration and minimum, maximum and average heart rate as ints. It has an
 * empty constructor and one that takes every field.
 */
package com.obmedex.healthdataintegrationlibrary.zetime;

public class ActivityItem {

    private long beginTime;
    private long endTime;
    private long timeOffset;
    private int steps;
    /**
     * Distance and calories are ints here, unlike the float totals in ZeSport2Data, so fractional
     * values must be rounded or cast before they are set.
     */
    private int distance;
    private int calories;
    private int minRate;
    private int maxRate;
    private int avgRate;
    private int duration;

    /**
     * Leaves every field at zero, to be filled through the setters.
     */
    public ActivityItem() {}

    /**
     * Parameter order differs from field order: after calories comes duration, then minRate,
     * maxRate and avgRate. So the trailing arguments (300, 55, 140, 90) set duration 300, minRate
     * 55, maxRate 140 and avgRate 90.
     */
    public ActivityItem(long beginTime, long endTime, long timeOffset, int steps, int distance, int calories, int duration, int minRate, int maxRate, int avgRate) {
        this.beginTime = beginTime;
        this.endTime = endTime;
        this.timeOffset = timeOffset;
        this.steps = steps;
        this.distance = distance;
        this.calories = calories;
        this.minRate = minRate;
        this.maxRate = maxRate;
        this.avgRate = avgRate;
        this.duration = duration;
    }

    public int getAvgRate() {
        return avgRate;
    }

    public long getBeginTime() {
        return beginTime;
    }

    public int getCalories() {
        return calories;
    }

    public int getDistance() {
        return distance;
    }

    public int getDuration() {
        return duration;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getMaxRate() {
        return maxRate;
    }

    public int getMinRate() {
        return minRate;
    }

    public int getSteps() {
        return steps;
    }

    public long getTimeOffset() {
        return timeOffset;
    }

    public void setAvgRate(int avgRate) {
        this.avgRate = avgRate;
    }

    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
    }

    public void setCalories(int calories) {
        this.calories = calories;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setMaxRate(int maxRate) {
        this.maxRate = maxRate;
    }

    public void setMinRate(int minRate) {
        this.minRate = minRate;
    }

    public void setSteps(int steps) {
        this.steps = steps;
    }

    public void setTimeOffset(long timeOffset) {
        this.timeOffset = timeOffset;
    }

}
