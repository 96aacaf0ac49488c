/*
 * Persists one boolean flag, whether close was clicked, in the private SharedPreferences file
 * global_storage, so it survives restarts.
 */
package com.obmedex.app.universal.utilities;

import android.content.Context;
import android.content.SharedPreferences;

public class LocalStorage {

    private static final String GLOBAL_STORAGE = "global_storage";
    private static final String CLOSE_KEY = "close_key";

    private SharedPreferences sharedPreferences;

    public LocalStorage(Context context) {
        sharedPreferences = context.getSharedPreferences(GLOBAL_STORAGE, Context.MODE_PRIVATE);
    }

    public void setCloseClicked(boolean isClicked) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(CLOSE_KEY, isClicked);
        // apply updates memory at once and writes to disk in the background, so a read right after
        // sees the new value.
        editor.apply();
    }

    public boolean getIsClosedClicked() {
        // Returns false until the flag has been set at least once.
        boolean isClicked = sharedPreferences.getBoolean(CLOSE_KEY, false);
        return isClicked;
    }
}
