package com.obmedex.zetrack.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.obmedex.zetrack.universal.ZeConstant;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Unit conversions, day strings, and the user's body data from "ZeTrackSharedPreference" for the
 * calorie and distance of the synced steps.
 */
public class Utility {

    /**
     * Example: 3 miles give 4828 meters.
     */
    public static int convertMileToMeter(int mile) {
        return Math.round(mile * 1609.344f);
    }

    /**
     * Expects an eight-digit yyyyMMdd value and returns year, month and day as strings.
     */
    public static String[] dayToString(int day) {
        String date1 = Integer.toString(day);
        return new String[]{date1.substring(0, 4), date1.substring(4, 6), date1.substring(6, 8)};
    }

    /**
     * Local midnight of a "yyyy-MM-dd" day in milliseconds; 0 when the text is no such day.
     */
    public static long getStartTimestampByDate(String date) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Centimeters; 170 when nothing is stored, as the device is set up.
     */
    public static int getUserHeight(Context context) {
        SharedPreferences sp = context.getSharedPreferences(ZeConstant.SharedPreferenceKey, Context.MODE_PRIVATE);
        return sp.getInt(ZeConstant.USER_INFO_HEIGHT, 170);
    }

    /**
     * Kilograms; 65 when nothing is stored.
     */
    public static int getUserWeight(Context context) {
        SharedPreferences sp = context.getSharedPreferences(ZeConstant.SharedPreferenceKey, Context.MODE_PRIVATE);
        return sp.getInt(ZeConstant.USER_INFO_WEIGHT, 65);
    }

    /**
     * Kilocalories of the steps, with a stride of 0.41 times the height. Example: 170 cm, 65 kg and
     * 1000 steps give about 46.9.
     */
    public static float getCalorie(float height, float weight, int steps) {
        return (float) (weight * 1.036 * height * 0.41 * steps * 0.00001);
    }

    /**
     * Kilometers of the steps, with a stride of 0.41 times the height. Example: 170 cm and 1000
     * steps give 0.697.
     */
    public static float getDistance(float height, int steps) {
        return (float) (height * 0.41 * steps * 0.00001);
    }
}
