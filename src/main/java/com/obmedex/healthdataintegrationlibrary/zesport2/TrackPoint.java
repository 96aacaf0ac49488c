/*
 * Mutable holder for one track sample. Every field starts at Java's default of 0, so a point whose
 * coordinates or heart rate were never set reads as the no-fix or no-reading case. The setters
 * store values exactly as given, and the getters return them unchanged.
 */
package com.obmedex.healthdataintegrationlibrary.zesport2;

/**
 * One sample of a session's track. timestamp is in milliseconds; a latitude and longitude of
 * exactly (0, 0) means no fix. heartRate 0 means no reading.
 */
public class TrackPoint {

    private long timestamp;
    private double latitude;
    private double longitude;
    private double altitude;
    private double distance;
    private double speed;
    private double avgSpeed;
    private int runCadence;
    private int heartRate;

    public long getTimestamp() {
        return timestamp;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getAltitude() {
        return altitude;
    }

    public double getDistance() {
        return distance;
    }

    public double getSpeed() {
        return speed;
    }

    public double getAvgSpeed() {
        return avgSpeed;
    }

    public int getRunCadence() {
        return runCadence;
    }

    public int getHeartRate() {
        return heartRate;
    }

    /**
     * No range checks are made; for example, setLatitude(0) together with setLongitude(0) makes
     * the point count as having no fix.
     */
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public void setSpeed(double speed) {
        this.speed = speed;
    }

    public void setRunCadence(int runCadence) {
        this.runCadence = runCadence;
    }
}
