/*
 * Stores the reminders under one preferences key and rewrites the whole list on every change. Each
 * change reads the stored list, drops entries with the given id through remove, may append one
 * entry, and writes the result back. So an id appears once, and a changed reminder moves to the
 * end of the list. onChange follows the same path for a record from the watch, turning its fields
 * into the app's types through WeekRepeatMode and TranslateUtils.
 */
package com.ralledex.ble.zesport.universal;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.ralledex.ble.utils.SpUtils;
import com.ralledex.ble.zesport.payload.ERemindAction;
import com.ralledex.ble.zesport.payload.ReminderPayload;
import com.ralledex.ble.zesport.payload.WeekRepeatMode;
import com.ralledex.ble.zesport.utils.TranslateUtils;
import com.ralledex.wearable.universal.IRemindProtocol.RemindData;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone's copy of the watch's reminders, kept in shared preferences as JSON.
 */
class RemindersUtils {

    private static final String KEY = "ZESPORT_REMINDERS";

    static List<RemindData> getReminderList(Context context) {
        List<RemindData> list = SpUtils.INSTANCE.getObj(KEY, new TypeToken<List<RemindData>>() {
        }, context);
        // When getObj gives null, callers get an empty, mutable list instead.
        return list == null ? new ArrayList<>() : list;
    }

    /**
     * null clears the list.
     */
    static void setReminderList(List<RemindData> list, Context context) {
        SpUtils.INSTANCE.putObj(KEY, list, context);
    }

    static RemindData getReminderById(Context context, int id) {
        for (RemindData data : getReminderList(context)) {
            // At most one entry can match while the list is written only through these methods,
            // since each removes the id before adding.
            if (data.id == id) return data;
        }
        return null;
    }

    static void addReminder(RemindData data, Context context) {
        // Adding is an edit keyed by the record's own id, so adding an id that already exists
        // replaces that entry instead of duplicating it.
        editReminder(data.id, data, context);
    }

    static void editReminder(int id, RemindData data, Context context) {
        // The entry under id is removed whatever data.id holds, and data is appended as given.
        List<RemindData> list = remove(getReminderList(context), id);
        list.add(data);
        setReminderList(list, context);
    }

    static void deleteReminder(int id, Context context) {
        setReminderList(remove(getReminderList(context), id), context);
    }

    /**
     * Applies a reminder record the watch sent and returns the whole list.
     */
    static List<RemindData> onChange(ReminderPayload payload, Context context) {
        // Removing first means DELETE only drops the entry, while any other action replaces it
        // with the new record.
        List<RemindData> list = remove(getReminderList(context), payload.id);
        if (payload.action != ERemindAction.DELETE) {
            RemindData data = new RemindData();
            data.id = payload.id;
            // Any action other than OPEN, such as a non-DELETE close, stores the reminder as
            // disabled.
            data.isEnable = payload.action == ERemindAction.OPEN;
            data.date = payload.date;
            data.time = payload.time;
            data.weekRepeatMode = WeekRepeatMode.getUniversalModes(payload.repeat);
            data.sleepDuration = payload.sleepDuration;
            data.remindMode = TranslateUtils.getUniversalRemindMode(payload.mode);
            data.remindType = TranslateUtils.getUniversalRemindType(payload.type);
            list.add(data);
        }
        setReminderList(list, context);
        return list;
    }

    /**
     * Builds a new list instead of changing the input. An id that is not present gives back a copy
     * of every entry.
     */
    private static List<RemindData> remove(List<RemindData> list, int id) {
        List<RemindData> rest = new ArrayList<>();
        for (RemindData data : list) {
            if (data.id != id) rest.add(data);
        }
        return rest;
    }
}
