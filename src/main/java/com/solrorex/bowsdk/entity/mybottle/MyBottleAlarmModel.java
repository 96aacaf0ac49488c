/*
 * Mutable holder for one alarm entry. It stores an id, an on flag, hour and minter, a ring value,
 * a repeat flag kept as a String, and an int goal.
 */
package com.solrorex.bowsdk.entity.mybottle;

public class MyBottleAlarmModel {

    private int clockId;
    private boolean isOn;
    private int hour;
    private int minter;
    private int ring;
    private String repeatFlag;
    private int goal;

    /**
     * Stores each argument exactly as given. There are no range checks on hour, minter or ring.
     */
    public MyBottleAlarmModel(int clockId, boolean isOn, int hour, int minter, int ring, String repeatFlag, int goal) {
        this.clockId = clockId;
        this.isOn = isOn;
        this.hour = hour;
        this.minter = minter;
        this.ring = ring;
        this.repeatFlag = repeatFlag;
        this.goal = goal;
    }

    /**
     * Leaves every int at 0, isOn false and repeatFlag null until the setters run.
     */
    public MyBottleAlarmModel() {
    }

    public int getClockId() {
        return clockId;
    }

    public void setClockId(int clockId) {
        this.clockId = clockId;
    }

    public boolean isOn() {
        return isOn;
    }

    /**
     * The accessor pair isOn()/setOn() follows JavaBeans boolean naming, so bean-based tools see
     * this as a property named on.
     */
    public void setOn(boolean on) {
        isOn = on;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMinter() {
        return minter;
    }

    public void setMinter(int minter) {
        this.minter = minter;
    }

    public int getRing() {
        return ring;
    }

    public void setRing(int ring) {
        this.ring = ring;
    }

    public String getRepeatFlag() {
        return repeatFlag;
    }

    public void setRepeatFlag(String repeatFlag) {
        this.repeatFlag = repeatFlag;
    }

    public int getGoal() {
        return goal;
    }

    public void setGoal(int goal) {
        this.goal = goal;
    }
}
