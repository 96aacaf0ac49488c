/*
 * Holds the sterilization switch and interval as plain fields; nothing validates the interval, so
 * zero or negative values are kept as set.
 */
package com.solrorex.bowsdk.entity.mybottle;

/**
 * Sterilization interval: its switch and its interval.
 */
public class MyBottleSterilizationIntervalModel {

    private boolean isOn;
    private int interval;

    public boolean isOn() {
        return isOn;
    }

    public void setOn(boolean on) {
        isOn = on;
    }

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }
}
