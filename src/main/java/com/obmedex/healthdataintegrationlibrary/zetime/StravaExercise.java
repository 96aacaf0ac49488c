/*
 * Holds the fields of one exercise entry under snake_case names, plus two static helpers that save
 * any object into private SharedPreferences as Gson JSON and load it back. With Gson's default
 * naming, each JSON key equals its field name, so start_date_local appears as start_date_local.
 * The helpers behave the same as those in CommonMethods and share no state with this class's
 * fields.
 */
package com.obmedex.healthdataintegrationlibrary.zetime;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

public class StravaExercise {

    private String name;
    private String type;
    private String start_date_local;
    private int elapsed_time;
    private String description;
    /**
     * distance is a float and elapsed_time an int; this class fixes no unit for either.
     */
    private float distance;
    /**
     * privacy, trainer and commute are stored as ints, so they serialise as JSON numbers, not
     * booleans.
     */
    private int privacy;
    private int trainer;
    private String photo_ids;
    private int commute;

    /**
     * Leaves strings null and numbers zero; by default Gson leaves null strings out of its JSON.
     */
    public StravaExercise() {}

    /**
     * Arguments follow field order, from name through commute.
     */
    public StravaExercise(String name, String type, String start_date_local, int elapsed_time, String description, float distance, int privacy, int trainer, String photo_ids, int commute) {

        this.name = name;
        this.type = type;
        this.start_date_local = start_date_local;
        this.elapsed_time = elapsed_time;
        this.description = description;
        this.distance = distance;
        this.privacy = privacy;
        this.trainer = trainer;
        this.photo_ids = photo_ids;
        this.commute = commute;
    }


    public static <GenericClass> GenericClass getSavedObjectFromPreference(Context context, String preferenceFileName, String preferenceKey, Class<GenericClass> classType)
    {
        SharedPreferences preferences = context.getSharedPreferences(preferenceFileName, Context.MODE_PRIVATE);
        // An absent key gives null; a present key is read and parsed into classType, and Gson
        // throws if the JSON does not fit that class.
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
        // apply commits in the background, so the call returns before the data reaches disk.
        editor.apply();
    }



    public int getCommute() {
        return commute;
    }

    public String getDescription() {
        return description;
    }

    public float getDistance() {
        return distance;
    }

    public int getElapsed_time() {
        return elapsed_time;
    }

    public String getName() {
        return name;
    }

    public String getPhoto_ids() {
        return photo_ids;
    }

    public int getPrivacy() {
        return privacy;
    }

    public String getStart_date_local() {
        return start_date_local;
    }

    public int getTrainer() {
        return trainer;
    }

    public String getType() {
        return type;
    }

    public void setCommute(int commute) {
        this.commute = commute;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public void setElapsed_time(int elapsed_time) {
        this.elapsed_time = elapsed_time;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhoto_ids(String photo_ids) {
        this.photo_ids = photo_ids;
    }

    public void setPrivacy(int privacy) {
        this.privacy = privacy;
    }

    public void setStart_date_local(String start_date_local) {
        this.start_date_local = start_date_local;
    }

    public void setTrainer(int trainer) {
        this.trainer = trainer;
    }

    public void setType(String type) {
        this.type = type;
    }

}
