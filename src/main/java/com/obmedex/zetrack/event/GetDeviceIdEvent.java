/*
 * Carries one device id string, fixed at construction and returned unchanged.
 */
package com.obmedex.zetrack.event;

public class GetDeviceIdEvent {

    private String deviceId;

    public GetDeviceIdEvent(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceId() {
        return deviceId;
    }
}
