/*
 * Declares storage of the server and OTA URLs. Only the server URL has a getter here, and results
 * come through callbacks.
 */
package com.obmedex.app.smarthome.protocols;

import com.obmedex.app.smarthome.protocols.callback.GetResultCallback;
import com.obmedex.app.smarthome.protocols.callback.SetResultCallback;

public interface ISmartHomeServerConfigProtocol extends ISmartHomeProtocol {
    void setServerURL(String url, SetResultCallback setResultCallback);

    void getServerURL(GetResultCallback<String> getResultCallback);

    void setOtaURL(String otaUrl, SetResultCallback setResultCallback);

}
