/*
 * Holds one timestamp with step, distance, calorie and sport time counts, all set at construction
 * and changeable through setters.
 */
package com.obmedex.healthdataintegrationlibrary.zetime;

public class SportMode {

    /**
     * Declared above the fields, which Java allows; the arguments follow field order, timestamp
     * first and sportTime last.
     */
    public SportMode(long timestamp, int step, int distance, int calories, int sportTime) {
        this.timestamp = timestamp;
        this.step = step;
        this.distance = distance;
        this.calories = calories;
        this.sportTime = sportTime;
    }

    /**
     * The timestamp is the only long; this class does not fix its unit.
     */
    private long timestamp;
    private int step;
    private int distance;
    private int calories;
    private int sportTime;


    public int getCalories() {
        return calories;
    }

    public int getDistance() {
        return distance;
    }

    public int getSportTime() {
        return sportTime;
    }

    public int getStep() {
        return step;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setCalories(int calories) {
        this.calories = calories;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public void setSportTime(int sportTime) {
        this.sportTime = sportTime;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

}
