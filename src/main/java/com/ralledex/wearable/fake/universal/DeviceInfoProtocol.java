/*
 * Builds a new DeviceInfo with fixed identifier, MAC address, manufacturer, model and serial
 * number values on each request, and delivers it after Delay.oneSecond.
 */
package com.ralledex.wearable.fake.universal;

import com.ralledex.wearable.fake.util.Delay;
import com.ralledex.wearable.universal.IDeviceInfoProtocol;
import com.ralledex.wearable.universal.callback.GetResultCallback;

public class DeviceInfoProtocol implements IDeviceInfoProtocol {
    @Override
    public void getDeviceInfo(GetResultCallback<DeviceInfo> callback) {
        Delay.oneSecond(() -> {
            // A fresh object is made per call, so changes a caller makes do not carry over to the
            // next request.
            DeviceInfo info = new DeviceInfo();
            info.deviceId = "deviceId";
            info.macAddress = "AA:BB:CC:DD:EE:FF";
            info.manufacturer = "Examplecorp";
            info.model = "model";
            info.serialNumber = "H12345678";
            callback.onSuccess(info);
        });
    }
}
