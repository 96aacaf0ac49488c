/* Stand-in for part of the scale vendor's SDK, whose internals are not served: written from its callers. */
package com.qn.device.out;

/**
 * Stand-in for the scale vendor's scale screen settings (its SDK internals are not served), written from its
 * callers: the items ScaleConfigProtocol shows on the scale.
 */
public class QNIndicateConfig {
    private boolean showBmi;
    private boolean showBone;
    private boolean showFat;
    private boolean showHeartRate;
    private boolean showMuscle;
    private boolean showWater;
    private boolean showWeather;
    private boolean showUserName;
    private boolean weightExtend;
    private boolean sound;

    public void setShowBmi(boolean showBmi) {
        this.showBmi = showBmi;
    }

    public void setShowBone(boolean showBone) {
        this.showBone = showBone;
    }

    public void setShowFat(boolean showFat) {
        this.showFat = showFat;
    }

    public void setShowHeartRate(boolean showHeartRate) {
        this.showHeartRate = showHeartRate;
    }

    public void setShowMuscle(boolean showMuscle) {
        this.showMuscle = showMuscle;
    }

    public void setShowWater(boolean showWater) {
        this.showWater = showWater;
    }

    public void setShowWeather(boolean showWeather) {
        this.showWeather = showWeather;
    }

    public void setShowUserName(boolean showUserName) {
        this.showUserName = showUserName;
    }

    public void setWeightExtend(boolean weightExtend) {
        this.weightExtend = weightExtend;
    }

    public void setSound(boolean sound) {
        this.sound = sound;
    }
}
