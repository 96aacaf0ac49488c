/*
 * Wraps the device info reported by the bracelet SDK so it can be delivered to subscribers.
 */
package com.obmedex.zetrack.event;

import com.melrenia.zhbraceletsdk.bean.DeviceInfo;

public class DeviceInfoEvent {

    private DeviceInfo deviceInfo;

    public DeviceInfoEvent(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }
}
