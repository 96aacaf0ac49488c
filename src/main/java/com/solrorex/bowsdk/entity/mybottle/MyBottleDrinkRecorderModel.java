/*
 * Mutable record of a single drink entry: a long time value, its date as text, the drink amount
 * and a temperature.
 */
package com.solrorex.bowsdk.entity.mybottle;

public class MyBottleDrinkRecorderModel {

    private long timeInterval;
    private String dateString;
    private int drink;
    private int temperature;

    /**
     * Nothing links dateString to timeInterval, so callers must keep the two consistent
     * themselves.
     */
    public MyBottleDrinkRecorderModel(long timeInterval, String dateString, int drink, int temperature) {
        this.timeInterval = timeInterval;
        this.dateString = dateString;
        this.drink = drink;
        this.temperature = temperature;
    }

    /**
     * The numbers default to 0 and dateString defaults to null.
     */
    public MyBottleDrinkRecorderModel() {
    }

    public long getTimeInterval() {
        return timeInterval;
    }

    public void setTimeInterval(long timeInterval) {
        this.timeInterval = timeInterval;
    }

    public String getDateString() {
        return dateString;
    }

    public void setDateString(String dateString) {
        this.dateString = dateString;
    }

    public int getDrink() {
        return drink;
    }

    public void setDrink(int drink) {
        this.drink = drink;
    }

    public int getTemperature() {
        return temperature;
    }

    public void setTemperature(int temperature) {
        this.temperature = temperature;
    }
}
