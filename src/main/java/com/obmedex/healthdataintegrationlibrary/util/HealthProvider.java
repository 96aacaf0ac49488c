/*
 * Enum of the two health data providers, GOOGLEFIT and STRAVA.
 */
package com.obmedex.healthdataintegrationlibrary.util;

public enum HealthProvider {
    GOOGLEFIT, STRAVA
}
