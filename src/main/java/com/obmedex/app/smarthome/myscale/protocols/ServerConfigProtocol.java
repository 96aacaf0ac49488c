/*
 * Stores the server and OTA URLs as plain strings under SERVER_URL_KEY and OTA_URL_KEY in the
 * shared MYSCALE_DATA_KEY preferences file. Setters write with apply and report success at once.
 * getServerURL answers through a callback, while the package-private getServerUrl and getOtaUrl
 * read the same keys directly for other classes in this package.
 */
package com.obmedex.app.smarthome.myscale.protocols;

import android.content.Context;
import android.content.SharedPreferences;

import com.obmedex.app.smarthome.protocols.ISmartHomeServerConfigProtocol;
import com.obmedex.app.smarthome.protocols.callback.GetResultCallback;
import com.obmedex.app.smarthome.protocols.callback.SetResultCallback;

public class ServerConfigProtocol implements ISmartHomeServerConfigProtocol {
    private SharedPreferences sharedPreferences;
    public ServerConfigProtocol(Context context) {
        sharedPreferences = context.getSharedPreferences("MYSCALE_DATA_KEY", Context.MODE_PRIVATE);
    }


    @Override
    public void setServerURL(String url, SetResultCallback setResultCallback) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("SERVER_URL_KEY", url);
        editor.apply();

        setResultCallback.onSuccess();
    }

    @Override
    public void getServerURL(GetResultCallback<String> getResultCallback) {
        // An unset URL comes back as the empty string, not null.
        String url =  sharedPreferences.getString("SERVER_URL_KEY", "");
        getResultCallback.onSuccess(url);
    }

    @Override
    public void setOtaURL(String url, SetResultCallback setResultCallback) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("OTA_URL_KEY", url);
        editor.apply();

        setResultCallback.onSuccess();
    }

    String getServerUrl(){
        return sharedPreferences.getString("SERVER_URL_KEY", "");
    }
    /**
     * The OTA URL has no callback getter, so this package-private method is the only read of
     * OTA_URL_KEY here.
     */
    String getOtaUrl() {
        return sharedPreferences.getString("OTA_URL_KEY", "");
    }
}
