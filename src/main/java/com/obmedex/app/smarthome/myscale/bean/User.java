/*
 * Mutable bean of eight fields with plain getters and setters and no checks. The ints and the
 * double start at 0, and the id, gender and birthday start at null until set.
 */
package com.obmedex.app.smarthome.myscale.bean;

import java.util.Date;

/**
 * The app's user as UserCreator fills it before it is built into the scale's user.
 */
public class User {
    private String userId;
    private int height;
    /**
     * Gender is free text; no allowed values are enforced here.
     */
    private String gender;
    /**
     * The Date is kept by reference both ways, so changing the object passed to setBirthDay or
     * returned by getBirthDay changes this user's birthday.
     */
    private Date birthDay;
    private int athleteType;
    private int choseShape;
    private int choseGoal;
    /**
     * Stored as a double with no unit or range check.
     */
    private double clothesWeight;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public Date getBirthDay() {
        return birthDay;
    }

    public void setBirthDay(Date birthDay) {
        this.birthDay = birthDay;
    }

    public int getAthleteType() {
        return athleteType;
    }

    public void setAthleteType(int athleteType) {
        this.athleteType = athleteType;
    }

    public int getChoseShape() {
        return choseShape;
    }

    public void setChoseShape(int choseShape) {
        this.choseShape = choseShape;
    }

    public int getChoseGoal() {
        return choseGoal;
    }

    public void setChoseGoal(int choseGoal) {
        this.choseGoal = choseGoal;
    }

    public double getClothesWeight() {
        return clothesWeight;
    }

    public void setClothesWeight(double clothesWeight) {
        this.clothesWeight = clothesWeight;
    }
}
