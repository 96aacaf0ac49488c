/*
 * Binds one service and characteristic pair to the shared BleGattSdk instance, so notifications or
 * indications can be turned on for it or switched off.
 */
package com.ralledex.ble;

public class BleNotifyData {

    private BleGattSdk access = BleGattSdk.Companion.getInstance();

    private static final String TAG="BleNotifyData";
    private String service;
    private String character;


    public BleNotifyData(String service, String character) {
        this.service = service;
        this.character = character;
    }

    public void enableNotify() {
        access.enableNotify(service, character);
    }

    public void enableIndication() {
        access.enableIndication(service, character);
    }

    /**
     * Calls disableNotify for either mode.
     */
    public void disable() {
        access.disableNotify(service, character);
    }
}
