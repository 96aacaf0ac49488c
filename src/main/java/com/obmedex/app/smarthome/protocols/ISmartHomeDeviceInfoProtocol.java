/*
 * Declares a protocol that reports a device's identity (id, MAC address, manufacturer, model and
 * serial number) as a DeviceInfo through a callback.
 */
package com.obmedex.app.smarthome.protocols;

import com.obmedex.app.smarthome.protocols.callback.GetResultCallback;

public interface ISmartHomeDeviceInfoProtocol extends ISmartHomeProtocol {

    class DeviceInfo {
        public String deviceId;
        public String macAddress;
        public String manufacturer;
        public String model;
        public String serialNumber;
    }

    void getDeviceInfo(GetResultCallback<DeviceInfo> getResultCallback);
}
