/*
 * Wraps the app's private global_storage preferences file, which holds the pairing flag, a MAC
 * address, the last location and the audio session id. Each setter writes with apply, which
 * returns before the disk write finishes. Each getter falls back to false, empty text or 0 when
 * nothing is stored.
 */
package com.obmedex.watch.zebuds.storage;

import android.content.Context;
import android.content.SharedPreferences;

public class InformationStorage {
    private static final String GLOBAL_STORAGE = "global_storage";
    private static final String PAIRED_KEY = "paired";
    private static final String MAC_ADDRESS_KEY = "mac_address_key";
    private static final String LATITUDE_KEY = "latitude_key";
    private static final String LONGITUDE_KEY = "longitude_key";
    private static final String SESSION_ID_KEY = "session_id_key";

    private SharedPreferences sharedPreferences;

    public InformationStorage(Context context){
        sharedPreferences = context.getSharedPreferences(GLOBAL_STORAGE, Context.MODE_PRIVATE);
    }

    public void writeConnectOrDisconnectInfo(boolean isPaired){
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(PAIRED_KEY, isPaired);
        editor.apply();
    }

    /**
     * Location is stored only while the paired flag is true. When unpaired, the call is dropped
     * and any older coordinates stay.
     */
    public void writeLocationInfo(long latitude, long longitude){
        Boolean isPaired = sharedPreferences.getBoolean(PAIRED_KEY, false);
        if (isPaired){
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putLong(LATITUDE_KEY, latitude);
            editor.putLong(LONGITUDE_KEY, longitude);
            editor.apply();
        }
    }

    public boolean isZeBudsPaired(){
        return sharedPreferences.getBoolean(PAIRED_KEY, false);
    }

    public String getMacAddress(){
        return sharedPreferences.getString(MAC_ADDRESS_KEY, "");
    }

    public void setMacAddress(String address){
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(MAC_ADDRESS_KEY, address);
        editor.apply();
    }

    public void setSessionId(int id){
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(SESSION_ID_KEY, id);
        editor.apply();
    }

    /**
     * 0 means nothing saved, and AudioSessionService skips equalizer setup on that value.
     */
    public int getSavedSessionId(){
        return sharedPreferences.getInt(SESSION_ID_KEY, 0);
    }
}
