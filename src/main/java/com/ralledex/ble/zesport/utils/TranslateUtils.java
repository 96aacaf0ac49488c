/*
 * Converts reminder settings between the watch's enums and the app's universal types, as
 * RemindersUtils does for records from the watch. Modes and types map by scanning the target enum
 * for the same constant name, and a null input gets the fallback too. A simple watch mode becomes
 * two ring and vibration flags, and repeat days go through WeekRepeatMode.
 */
package com.ralledex.ble.zesport.utils;

import com.ralledex.ble.zesport.payload.ERemindMode;
import com.ralledex.ble.zesport.payload.ERemindSimpleMode;
import com.ralledex.ble.zesport.payload.ERemindType;
import com.ralledex.ble.zesport.payload.WeekRepeatMode;
import com.ralledex.wearable.universal.IRemindModeProtocol;
import com.ralledex.wearable.universal.RemindMode;
import com.ralledex.wearable.universal.RemindType;

import java.util.List;

/**
 * Between the watch's reminder values and the app's. Remind modes and types go by name; a name
 * the other side lacks becomes RING or CUSTOM.
 */
public class TranslateUtils {

    public static IRemindModeProtocol.RemindMode getInterfaceRemindMode(ERemindSimpleMode mode) {
        IRemindModeProtocol.RemindMode remindMode = new IRemindModeProtocol.RemindMode();
        // Ring is on for RING and RING_VIBRATION, vibration for VIBRATION and RING_VIBRATION. Any
        // other value, or null, leaves both false.
        remindMode.isRingEnable = mode == ERemindSimpleMode.RING_VIBRATION || mode == ERemindSimpleMode.RING;
        remindMode.isVibrationEnable = mode == ERemindSimpleMode.RING_VIBRATION || mode == ERemindSimpleMode.VIBRATION;
        return remindMode;
    }

    public static int getRepeat(List<com.ralledex.wearable.universal.WeekRepeatMode> modes) {
        // Hands the app's list of days to the watch-side WeekRepeatMode, which turns it into the
        // watch's int form.
        return WeekRepeatMode.getRepeat(modes);
    }

    public static ERemindMode getWatchRemindMode(RemindMode mode) {
        for (ERemindMode e : ERemindMode.values()) {
            // The null check sits inside the loop, so a null mode goes through every constant
            // without a match and ends as RING.
            if (mode != null && e.name().equals(mode.name())) return e;
        }
        return ERemindMode.RING;
    }

    public static RemindMode getUniversalRemindMode(ERemindMode mode) {
        for (RemindMode e : RemindMode.values()) {
            if (mode != null && e.name().equals(mode.name())) return e;
        }
        return RemindMode.RING;
    }

    public static ERemindType getWatchRemindType(RemindType type) {
        for (ERemindType e : ERemindType.values()) {
            if (type != null && e.name().equals(type.name())) return e;
        }
        // A type with no watch constant of the same name, or null, is sent as CUSTOM.
        return ERemindType.CUSTOM;
    }

    public static RemindType getUniversalRemindType(ERemindType type) {
        for (RemindType e : RemindType.values()) {
            if (type != null && e.name().equals(type.name())) return e;
        }
        return RemindType.CUSTOM;
    }
}
