package com.google.android.gms.fitness.data;

/**
 * Stand-in for the fitness platform's client library (not served by Maven Central): one named
 * value of a data type.
 */
public final class Field {
    public static final Field FIELD_ACTIVITY = new Field("activity");
    public static final Field FIELD_STEPS = new Field("steps");
    public static final Field FIELD_DISTANCE = new Field("distance");
    public static final Field FIELD_CALORIES = new Field("calories");
    public static final Field FIELD_BPM = new Field("bpm");
    public static final Field FIELD_WEIGHT = new Field("weight");
    public static final Field FIELD_AVERAGE = new Field("average");
    public static final Field FIELD_MAX = new Field("max");
    public static final Field FIELD_MIN = new Field("min");
    public static final Field FIELD_LATITUDE = new Field("latitude");
    public static final Field FIELD_LONGITUDE = new Field("longitude");
    public static final Field FIELD_ALTITUDE = new Field("altitude");
    public static final Field FIELD_ACCURACY = new Field("accuracy");

    private final String name;

    /**
     * Fields compare by identity here, not by name and format as in the library, so the two rpm
     * fields differ.
     */
    Field(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
