package com.google.android.gms.fitness.data;

/**
 * Stand-in for the fitness platform's client library (not served by Maven Central): the value of
 * one field of a data point; unset until one of the setters runs.
 */
public final class Value {
    private Object value;

    public void setFloat(float value) {
        this.value = value;
    }

    public void setInt(int value) {
        this.value = value;
    }

    public void setActivity(String activity) {
        this.value = activity;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
