package com.obmedex.app.smarthome.scale;

/**
 * Items the scale's screen shows, as JavaScript sends them: 1 shows an item, any other value
 * hides it.
 */
public class ScreenOptions {
    public int BMI;
    public int boneMess;
    public int fatMass;
    public int heartRate;
    public int muscleMass;
    public int water;
    public int weather;
    public int weight;
    public int alias;
    public int weightTrend;
}
