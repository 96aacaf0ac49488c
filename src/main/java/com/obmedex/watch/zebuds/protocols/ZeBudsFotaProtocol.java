/*
 * Firmware-update protocol whose queries answer at once with fixed values: version "0" and device
 * code 0.
 */
package com.obmedex.watch.zebuds.protocols;

import android.content.Context;

import com.obmedex.watch.zebuds.utilities.Storage;
import com.ralledex.wearable.universal.IFotaProtocol;
import com.ralledex.wearable.universal.callback.GetResultCallback;

public class ZeBudsFotaProtocol implements IFotaProtocol {
    private Storage storage;

    public ZeBudsFotaProtocol(Context context) {
        storage = new Storage(context);
    }

    /**
     * Empty: no update is performed and the listener is never called.
     */
    @Override
    public void fota(String filePath, String version, FotaListener fotaListener) {

    }

    @Override
    public void getFirmwareVersion(GetResultCallback<String> resultCallback) {
        // A constant, not read from the device.
        String firmwareVersion = "0";
        resultCallback.onSuccess(firmwareVersion);

    }

    @Override
    public void getDeviceCode(GetResultCallback<Integer> resultCallback) {
        // A constant zero, returned without querying the device.
        int deviceCode = 0;
        resultCallback.onSuccess(deviceCode);

    }
}
