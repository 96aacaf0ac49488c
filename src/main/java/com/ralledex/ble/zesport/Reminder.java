/*
 * Holds the title, content, start and end of a calendar entry, set once in the constructor with no
 * setters. The getters return the stored Calendar objects themselves, so changing one changes the
 * entry.
 */
package com.ralledex.ble.zesport;

import java.util.Calendar;

/**
 * One calendar entry as PhoneSettingsProperty.setCalendar sends it. The end date may be null.
 */
public class Reminder {

    private String title;
    private String content;
    private Calendar startDate;
    private Calendar endeDate;

    /**
     * No argument is checked; nulls are stored as given.
     */
    public Reminder(String title, String content, Calendar startDate, Calendar endeDate) {
        this.title = title;
        this.content = content;
        this.startDate = startDate;
        this.endeDate = endeDate;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public Calendar getStartDate() {
        return startDate;
    }

    public Calendar getEndeDate() {
        return endeDate;
    }
}
