/*
 * Builds device info at once from the DeviceInfoStorage singleton and always reports it as a
 * success.
 */
package com.obmedex.watch.zebuds.protocols;

import android.content.Context;

import com.obmedex.watch.zebuds.DeviceInfoStorage;
import com.ralledex.wearable.universal.IDeviceInfoProtocol;
import com.ralledex.wearable.universal.callback.GetResultCallback;

public class ZeBudsDeviceInfoProtocol implements IDeviceInfoProtocol {

    public ZeBudsDeviceInfoProtocol(Context context) {
    }

    @Override
    public void getDeviceInfo(GetResultCallback<DeviceInfo> callback) {
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.manufacturer = DeviceInfoStorage.getInstance().getManufacturer();
        deviceInfo.model = DeviceInfoStorage.getInstance().getModel();
        // The MAC address also fills the device id and serial number fields.
        deviceInfo.deviceId = DeviceInfoStorage.getInstance().getMacAddress();
        deviceInfo.macAddress = DeviceInfoStorage.getInstance().getMacAddress();
        deviceInfo.serialNumber = DeviceInfoStorage.getInstance().getMacAddress();
        callback.onSuccess(deviceInfo);
    }
}
