/*
 * Keeps a device version string in the app-private shared preferences file and reads it back as an
 * int, but only for the device currently selected in ZeBudsConnector.
 */
package com.obmedex.watch.zebuds.utilities;

import android.content.Context;
import android.content.SharedPreferences;

import com.obmedex.watch.zebuds.ZeBudsConnector;
import com.ralledex.wearable.Device;

public class Storage {
    private static final String GLOBAL_STORAGE = "global_storage";
    private static final String VERSION_KEY = "device_version_key";
    private static final String TAG = Storage.class.getSimpleName();
    private SharedPreferences sharedPreferences;

    public Storage(Context context){
        sharedPreferences = context.getSharedPreferences(GLOBAL_STORAGE, Context.MODE_PRIVATE);
    }

    /**
     * Stores info exactly as given and writes it to disk asynchronously through apply.
     * getVersionInfo finds it again only if it uses the mac_version layout.
     */
    public void writeVersionInfo(String info){
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(VERSION_KEY,info);
        editor.apply();

    }

    /**
     * Returns 0 when there is no current device, no underscore or a different MAC. For example,
     * stored "AA:BB_12" with current MAC "AA:BB" gives 12.
     */
    public int getVersionInfo(){
        Device currentDevice = ZeBudsConnector.getInstance().getCurrentDevice();
        String version = "0";
        if (currentDevice != null) {
            String address = currentDevice.getMac();
            String value = sharedPreferences.getString(VERSION_KEY, "0");
            if (value != null) {
                // stored as "<mac>_<version>"
                int index = value.indexOf("_");
                // The split is at the first underscore. Integer.parseInt throws
                // NumberFormatException when the part after it is not a plain integer.
                if (index > -1) {
                    String addr = value.substring(0, index);
                    if (address.equals(addr)) version = value.substring(index + 1);
                }
            }
        }

        return Integer.parseInt(version);
    }
}
