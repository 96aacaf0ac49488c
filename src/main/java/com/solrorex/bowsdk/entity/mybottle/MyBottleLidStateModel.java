/*
 * Holds two int lid switch readings, rotarySwitch and pressSwitch, which can be set through the
 * constructor or the setters.
 */
package com.solrorex.bowsdk.entity.mybottle;

public class MyBottleLidStateModel {

    private int rotarySwitch;
    private int pressSwitch;

    public MyBottleLidStateModel(int rotarySwitch, int pressSwitch) {
        this.rotarySwitch = rotarySwitch;
        this.pressSwitch = pressSwitch;
    }

    /**
     * Both readings start at 0.
     */
    public MyBottleLidStateModel() {
    }

    public int getRotarySwitch() {
        return rotarySwitch;
    }

    public void setRotarySwitch(int rotarySwitch) {
        this.rotarySwitch = rotarySwitch;
    }

    public int getPressSwitch() {
        return pressSwitch;
    }

    public void setPressSwitch(int pressSwitch) {
        this.pressSwitch = pressSwitch;
    }
}
