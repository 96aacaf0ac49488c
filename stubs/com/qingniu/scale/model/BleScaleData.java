/* Stand-in for part of the scale vendor's SDK, whose internals are not served: written from its callers. */
package com.qingniu.scale.model;

import java.util.Date;

/**
 * Stand-in for the scale vendor's measurement (its SDK internals are not served), written from its
 * callers: QNUtils, physiqueCalculation and QNScaleStoreData.
 */
public class BleScaleData {
    private double weight;
    private Date measureTime;
    private int resistance50;
    private int resistance500;
    private int trueResistance50;
    private int trueResistance500;
    private int method;
    private int heartRate;
    private double bmi;

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public void setMeasureTime(Date measureTime) {
        this.measureTime = measureTime;
    }

    public void setResistance50(int resistance50) {
        this.resistance50 = resistance50;
    }

    public void setResistance500(int resistance500) {
        this.resistance500 = resistance500;
    }

    public void setTrueResistance50(int trueResistance50) {
        this.trueResistance50 = trueResistance50;
    }

    public void setTrueResistance500(int trueResistance500) {
        this.trueResistance500 = trueResistance500;
    }

    public void setMethod(int method) {
        this.method = method;
    }

    public void setHeartRate(int heartRate) {
        this.heartRate = heartRate;
    }

    /**
     * App id of the running SDK, set by initSdk.
     */
    public static String NOW_APP_ID = "";
    private static double adjustProtein = 0;

    public static double getAdjustProtein() {
        return adjustProtein;
    }

    /**
     * Works out what the weight and the user's height give (the BMI); the vendor's body
     * composition formulas are not part of this stand-in.
     */
    public void initWithSecAthlete(int areaType, int height, int age, int gender, int athleteType, double adjustProtein) {
        if (height > 0) {
            double meters = height / 100.0;
            bmi = Math.round(weight / (meters * meters) * 10) / 10.0;
        }
    }
}
