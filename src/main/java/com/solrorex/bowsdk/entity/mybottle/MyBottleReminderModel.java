/*
 * Holds the drink reminder's switch and interval as plain mutable fields; the interval is stored
 * as given, with no unit or range check.
 */
package com.solrorex.bowsdk.entity.mybottle;

/**
 * Drink reminder: its switch and its interval.
 */
public class MyBottleReminderModel {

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
