/*
 * Saves the Wi-Fi SSID and password as one Gson JSON object under WIFI_INFO_KEY in the shared
 * MYSCALE_DATA_KEY preferences file and reads it back on demand. setWifi overwrites the whole
 * entry. The two getWifiInfo methods parse the same value, one through a callback and one
 * returning it directly.
 */
package com.obmedex.app.smarthome.myscale.protocols;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.obmedex.app.smarthome.protocols.ISmartHomeWiFiConfigProtocol;
import com.obmedex.app.smarthome.protocols.callback.GetResultCallback;
import com.obmedex.app.smarthome.protocols.callback.SetResultCallback;

public class WiFiConfigProtocol implements ISmartHomeWiFiConfigProtocol {
    private SharedPreferences sharedPreferences;

    public WiFiConfigProtocol(Context context) {
        sharedPreferences = context.getSharedPreferences("MYSCALE_DATA_KEY", Context.MODE_PRIVATE);
    }

    @Override
    public void setWifi(String ssid, String password, SetResultCallback setResultCallback) {
        WifiInfo wifiInfo = new WifiInfo();
        wifiInfo.ssid = ssid;
        wifiInfo.password = password;

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("WIFI_INFO_KEY", new Gson().toJson(wifiInfo));
        editor.apply();

        setResultCallback.onSuccess();

    }

    @Override
    public void getWifiInfo(GetResultCallback<WifiInfo> getResultCallback) {
        // Without a saved entry the empty default parses to null, so both getters can yield null.
        String jsonString = sharedPreferences.getString("WIFI_INFO_KEY", "");
        Gson gson = new Gson();
        WifiInfo wifiInfo = gson.fromJson(jsonString, WifiInfo.class);

        getResultCallback.onSuccess(wifiInfo);
    }

    /**
     * Synchronous twin of the callback getter; it is not part of the interface.
     */
    public WifiInfo getWifiInfo() {
        String jsonString = sharedPreferences.getString("WIFI_INFO_KEY", "");
        Gson gson = new Gson();
        WifiInfo wifiInfo = gson.fromJson(jsonString, WifiInfo.class);

        return  wifiInfo;
    }

}
