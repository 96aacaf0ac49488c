/*
 * Pairs a timestamp with an average heart rate reading.
 */
package com.obmedex.healthdataintegrationlibrary.zetime;

public class AvgHeartRate {

    private long timestamp;
    private int avgHeartRate;

    /**
     * The only constructor needs both values, so there is no empty instance to fill in later.
     */
    public AvgHeartRate(long timestamp, int avgHeartRate) {
        this.timestamp = timestamp;
        this.avgHeartRate = avgHeartRate;
    }

    public int getAvgHeartRate() {
        return avgHeartRate;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setAvgHeartRate(int avgHeartRate) {
        this.avgHeartRate = avgHeartRate;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }



}
