/*
 * Names of events sent to JavaScript; SmartHomeModule emits each constant's name() as the event
 * name, so renaming a constant changes what listeners must subscribe to.
 */
package com.obmedex.app.smarthome.bridge;

public enum Event {
    //common
    ScanStateEvent,
    ScanDeviceEvent,
    ConnectStateEvent,
    BluetoothStateEvent,
    // MyBottle
    MyBottleScanStateEvent,
    MyBottleScanDeviceEvent,
    MyBottleConnectStateEvent,
    MyBottleBluetoothStateEvent,
    MyBottleFindCharacteristicEvent,
    MyBottleDrinkRecoderEvent,
    MyBottleLidStateEvent,
    MyBottleAlarmEvent,
    MyBottleOTAProgressEvent;
}
