/*
 * Plain mutable record of one scale reading: a long timestamp plus float weight, body fat and
 * heart rate, all zero until set.
 */
package com.obmedex.healthdataintegrationlibrary.myscale;

public class MyScaleMeasurement {

    private long recordTimestamp;
    private float weight;
    private float bodyFat;
    private float heartRate;

    public MyScaleMeasurement() {

    }

    public float getBodyFat() {
        return this.bodyFat;
    }

    public float getHeartRate() {
        return this.heartRate;
    }

    public long getRecordTimestamp() {
        return this.recordTimestamp;
    }

    public float getWeight() {
        return this.weight;
    }

    public void setBodyFat(float bodyFat) {
        this.bodyFat = bodyFat;
    }

    /**
     * Takes an int and widens it into the float field, so setting 72 makes getHeartRate return
     * 72.0.
     */
    public void setHeartRate(int heartRate) {
        this.heartRate = heartRate;
    }

    public void setRecordTimestamp(long recordTimestamp) {
        this.recordTimestamp = recordTimestamp;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }
}
