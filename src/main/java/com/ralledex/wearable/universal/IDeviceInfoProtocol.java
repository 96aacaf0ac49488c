/*
 * Fetches the connected device's identity as one DeviceInfo value, delivered either to onSuccess
 * or as a failure code and message.
 */
package com.ralledex.wearable.universal;

import com.ralledex.wearable.universal.callback.GetResultCallback;

/**
 * Identity of the connected device.
 */
public interface IDeviceInfoProtocol extends IWearableProtocol {
    class DeviceInfo {
        public String deviceId;
        public String macAddress;
        public String manufacturer;
        public String model;
        public String serialNumber;
    }

    void getDeviceInfo(GetResultCallback<DeviceInfo> callback);
}
