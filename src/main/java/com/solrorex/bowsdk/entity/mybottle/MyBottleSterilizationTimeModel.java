/*
 * Mutable entry that pairs a time value and its date text with a count of times.
 */
package com.solrorex.bowsdk.entity.mybottle;

public class MyBottleSterilizationTimeModel {

    /**
     * This is an int, unlike the long timeInterval in MyBottleDrinkRecorderModel.
     */
    private int timeInterval;
    private String dateString;
    private int times;

    /**
     * This is the only constructor, so every instance must receive all three values at creation.
     */
    public MyBottleSterilizationTimeModel(int timeInterval, String dateString, int times) {
        this.timeInterval = timeInterval;
        this.dateString = dateString;
        this.times = times;
    }

    public int getTimeInterval() {
        return timeInterval;
    }

    public void setTimeInterval(int timeInterval) {
        this.timeInterval = timeInterval;
    }

    public String getDateString() {
        return dateString;
    }

    public void setDateString(String dateString) {
        this.dateString = dateString;
    }

    public int getTimes() {
        return times;
    }

    public void setTimes(int times) {
        this.times = times;
    }
}
