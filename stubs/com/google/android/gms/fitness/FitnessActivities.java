package com.google.android.gms.fitness;

/**
 * Stand-in for the fitness platform's client library (not served by Maven Central): activity names
 * of sessions and activity segments.
 */
public final class FitnessActivities {
    public static final String WALKING = "walking";
    public static final String RUNNING = "running";
    public static final String BIKING = "biking";
    public static final String SWIMMING = "swimming";
    public static final String HIKING = "hiking";

    private FitnessActivities() {
    }
}
