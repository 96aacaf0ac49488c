/*
 * Static helpers that store any object in private SharedPreferences as a Gson JSON string and read
 * it back into a given class, plus the base address of the activity web service.
 */
package com.obmedex.healthdataintegrationlibrary.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

public class CommonMethods {

    public static <GenericClass> GenericClass getSavedObjectFromPreference(Context context, String preferenceFileName, String preferenceKey, Class<GenericClass> classType)
    {
        SharedPreferences preferences = context.getSharedPreferences(preferenceFileName, Context.MODE_PRIVATE);
        // The contains check separates an absent key, which gives null, from a stored value; the
        // empty default is never used when the key exists.
        if (preferences.contains(preferenceKey))
        {
            final Gson gson = new Gson();
            String json = preferences.getString(preferenceKey, "");
            return gson.fromJson(json, classType);
        } else {
            return null;
        }
    }

    public static void saveObjectToSharedPreference(Context context, String preferenceFileName, String preferenceKey, Object serializableObject){
        SharedPreferences sharedPreferences = context.getSharedPreferences(preferenceFileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        final Gson gson = new Gson();
        String json = gson.toJson(serializableObject);
        editor.putString(preferenceKey, json);
        // apply writes to disk in the background, so the method returns before the write finishes,
        // but reads through the same preferences see the new value at once.
        editor.apply();
    }

    /**
     * Base address of the activity web service. The system property strava.base.url points it at
     * another server (a stand-in on this machine); without it the real service is used.
     */
    public static String getStravaBaseUrl() {
        return System.getProperty("strava.base.url", "https://www.strava.com");
    }

}
