/*
 * Declares saving and reading one Wi-Fi network's SSID and password. The read is delivered as a
 * WifiInfo through a callback.
 */
package com.obmedex.app.smarthome.protocols;

import com.obmedex.app.smarthome.protocols.callback.GetResultCallback;
import com.obmedex.app.smarthome.protocols.callback.SetResultCallback;

public interface ISmartHomeWiFiConfigProtocol extends ISmartHomeProtocol {
    class WifiInfo {
        public String ssid;
        public String password;
    }

    void setWifi(String ssid, String password, SetResultCallback setResultCallback);

    void getWifiInfo(GetResultCallback<WifiInfo> getResultCallback);


}
