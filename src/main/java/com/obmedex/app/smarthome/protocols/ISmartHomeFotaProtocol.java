/*
 * Declares firmware update: fota takes an OTA URL and a file version and reports progress and
 * final status through FotaListener, while getFirmwareVersion returns a version string by
 * callback.
 */
package com.obmedex.app.smarthome.protocols;

import com.obmedex.app.smarthome.protocols.callback.GetResultCallback;

public interface ISmartHomeFotaProtocol extends ISmartHomeProtocol {

    /***
     * update firmware with the data given.
     */
    void fota(String otaUrl, String fileVer, FotaListener fotaListener);

    void getFirmwareVersion(GetResultCallback<String> getResultCallback);

    interface FotaListener {
        void onProgress(int type, int percent);
        void onResult (int status, String errorInfo);
    }

}
