/*
 * Holds the four sums copied from one aggregate query row.
 */
package com.obmedex.roompersistence;

public class ZeSportDataSum {
    public int todayStep;
    public int totalCalorie;
    public int totalDistance;
    public int totalDuration;
}
