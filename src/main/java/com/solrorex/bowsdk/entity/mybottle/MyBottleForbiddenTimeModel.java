/*
 * Holds one no-drink window as plain mutable fields: an on switch, a repeat flag string, and the
 * start and end each split into hour and minute ints. Nothing checks ranges or that the end
 * follows the start, so any int is stored as given.
 */
package com.solrorex.bowsdk.entity.mybottle;

/**
 * Forbidden (no-drink) time: its switch, repeat flag, and start and end times.
 */
public class MyBottleForbiddenTimeModel {

    /**
     * Read through isOn() and written through setOn(); there is no setIsOn.
     */
    private boolean isOn;
    private String repeatFlag;
    private int startHour;
    private int startMins;
    private int endHour;
    private int endMins;

    public boolean isOn() {
        return isOn;
    }

    public void setOn(boolean on) {
        isOn = on;
    }

    public String getRepeatFlag() {
        return repeatFlag;
    }

    public void setRepeatFlag(String repeatFlag) {
        this.repeatFlag = repeatFlag;
    }

    public int getStartHour() {
        return startHour;
    }

    public void setStartHour(int startHour) {
        this.startHour = startHour;
    }

    public int getStartMins() {
        return startMins;
    }

    public void setStartMins(int startMins) {
        this.startMins = startMins;
    }

    public int getEndHour() {
        return endHour;
    }

    public void setEndHour(int endHour) {
        this.endHour = endHour;
    }

    public int getEndMins() {
        return endMins;
    }

    public void setEndMins(int endMins) {
        this.endMins = endMins;
    }
}
