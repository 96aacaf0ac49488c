/*
 * Mutable reminder window with the same shape as DrinkInfo: start and end as hour and minute, a
 * period and an enable flag. Setters store values as given, and the class neither puts start
 * before end nor bounds the period.
 */
package com.melrenia.zhbraceletsdk.bean;

/**
 * Name: MedicalInfo
 * Desc: 吃药提醒 类
 */
public class MedicalInfo {

    private int MedicalStartHour;

    private int MedicalStartMin;

    private int MedicalEndHour;

    private int MedicalEndMin;

    /**
     * No unit is attached here; the int is stored and returned unchanged.
     */
    private int MedicalPeriod;

    private boolean MedicalEnable;

    /**
     * Fields start at 0 and false until their setters run.
     */
    public MedicalInfo() {}

    public int getMedicalStartHour() {
        return MedicalStartHour;
    }

    public int getMedicalStartMin() {
        return MedicalStartMin;
    }

    public int getMedicalEndHour() {
        return MedicalEndHour;
    }

    public int getMedicalEndMin() {
        return MedicalEndMin;
    }

    public int getMedicalPeriod() {
        return MedicalPeriod;
    }

    public boolean getMedicalEnable() {
        return MedicalEnable;
    }

    public void setMedicalStartHour(int medicalStartHour) {
        MedicalStartHour = medicalStartHour;
    }

    public void setMedicalStartMin(int medicalStartMin) {
        MedicalStartMin = medicalStartMin;
    }

    public void setMedicalEndHour(int medicalEndHour) {
        MedicalEndHour = medicalEndHour;
    }

    public void setMedicalEndMin(int medicalEndMin) {
        MedicalEndMin = medicalEndMin;
    }

    public void setMedicalPeriod(int medicalPeriod) {
        MedicalPeriod = medicalPeriod;
    }

    public void setMedicalEnable(boolean medicalEnable) {
        MedicalEnable = medicalEnable;
    }
}
