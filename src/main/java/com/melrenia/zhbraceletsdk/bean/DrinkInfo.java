/*
 * Mutable setting of a reminder window: start hour and minute, end hour and minute, a period and
 * an enable flag. It is built empty, filled by setters and read by getters, with no check that the
 * end follows the start or that the period is positive.
 */
package com.melrenia.zhbraceletsdk.bean;

/**
 * Name: DrinkInfo
 * Desc: 喝水提醒 类
 */
public class DrinkInfo {

    private int DrinkStartHour;

    private int DrinkStartMin;

    private int DrinkEndHour;

    private int DrinkEndMin;

    private int DrinkPeriod;

    private boolean DrinkEnable;

    /**
     * All ints start at 0 and the flag at false, so an unfilled instance describes a disabled
     * window from 0:00 to 0:00.
     */
    public DrinkInfo() {}

    public int getDrinkStartHour() {
        return DrinkStartHour;
    }

    public int getDrinkStartMin() {
        return DrinkStartMin;
    }

    public int getDrinkEndHour() {
        return DrinkEndHour;
    }

    public int getDrinkEndMin() {
        return DrinkEndMin;
    }

    public int getDrinkPeriod() {
        return DrinkPeriod;
    }

    public boolean getDrinkEnable() {
        return DrinkEnable;
    }

    public void setDrinkStartHour(int drinkStartHour) {
        DrinkStartHour = drinkStartHour;
    }

    public void setDrinkStartMin(int drinkStartMin) {
        DrinkStartMin = drinkStartMin;
    }

    public void setDrinkEndHour(int drinkEndHour) {
        DrinkEndHour = drinkEndHour;
    }

    public void setDrinkEndMin(int drinkEndMin) {
        DrinkEndMin = drinkEndMin;
    }

    public void setDrinkPeriod(int drinkPeriod) {
        DrinkPeriod = drinkPeriod;
    }

    public void setDrinkEnable(boolean drinkEnable) {
        DrinkEnable = drinkEnable;
    }
}
